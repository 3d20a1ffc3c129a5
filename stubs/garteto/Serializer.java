// Stand-in for a library internal: json-smart's JsonWriterI
package garteto;
import java.io.IOException;
public interface Serializer<T> {
    <E extends T> void writeTo(E value, Appendable out, SerializerContext context) throws IOException;
}
