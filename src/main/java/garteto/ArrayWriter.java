/*
 * Serializes an object array: writes an array-start marker, each element through
 * SerializerRegistry with a separator only between neighbours, then an array-stop marker.
 */
package garteto;

import java.io.IOException;

public class ArrayWriter implements Serializer<Object> {
    @Override
    public <E> void writeTo(E object, Appendable writer, SerializerContext context)
            throws IOException {
        context.arrayStart(writer);
        boolean first = true;
        for (Object e : (Object[]) object) {
            if (first)
                first = false;
            else
                context.arrayNextElement(writer);
            SerializerRegistry.write(e, writer, context);
        }
        context.arrayStop(writer);
    }
}
