// Stand-in for a library internal: json-smart's JSONValue.writeJSONString
package garteto;
import java.io.IOException;
import java.util.Map;
public final class SerializerRegistry {
    private SerializerRegistry() {
    }
    public static void write(Object value, Appendable out, SerializerContext context) throws IOException {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value.toString());
        } else if (value instanceof Object[]) {
            new ArrayWriter().writeTo(value, out, context);
        } else if (value instanceof Iterable) {
            boolean first = true;
            context.arrayStart(out);
            for (Object e : (Iterable<?>) value) {
                if (!first) {
                    context.arrayNextElement(out);
                }
                first = false;
                write(e, out, context);
            }
            context.arrayStop(out);
        } else if (value instanceof Map) {
            boolean first = true;
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                out.append(org.json.JSONObject.quote(String.valueOf(e.getKey()))).append(':');
                write(e.getValue(), out, context);
            }
            out.append('}');
        } else {
            // Everything else, strings included, becomes its quoted toString; json-smart writes an
            // unregistered class as a bean of its fields and getters.
            out.append(org.json.JSONObject.quote(value.toString()));
        }
    }
}
