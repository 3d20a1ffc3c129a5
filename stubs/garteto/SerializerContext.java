// Stand-in for a library internal: json-smart's JSONStyle (compact array punctuation)
package garteto;
import java.io.IOException;
public class SerializerContext {
    public void arrayStart(Appendable out) throws IOException { out.append('['); }
    public void arrayNextElement(Appendable out) throws IOException { out.append(','); }
    public void arrayStop(Appendable out) throws IOException { out.append(']'); }
}
