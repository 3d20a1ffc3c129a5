package garteto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Lenient reading of server and cached JSON, registered for a model type with
 * GsonBuilder.registerTypeAdapter(X.class, new JsonTypeAdapter()). Numbers may come as strings
 * ("12", as the cart JSON sends them); an empty or non-numeric string for a number field leaves
 * the field at its default instead of failing the whole object. Writing is Gson's own.
 */
public class JsonTypeAdapter implements JsonDeserializer<Object> {

    /** A Gson without this adapter (so there is no recursion), with the tolerant number readers. */
    private static final Gson LENIENT = new GsonBuilder()
            .registerTypeAdapter(int.class, new LenientNumber(Kind.INT))
            .registerTypeAdapter(Integer.class, new LenientNumber(Kind.INT))
            .registerTypeAdapter(long.class, new LenientNumber(Kind.LONG))
            .registerTypeAdapter(Long.class, new LenientNumber(Kind.LONG))
            .registerTypeAdapter(double.class, new LenientNumber(Kind.DOUBLE))
            .registerTypeAdapter(Double.class, new LenientNumber(Kind.DOUBLE))
            .registerTypeAdapter(float.class, new LenientNumber(Kind.FLOAT))
            .registerTypeAdapter(Float.class, new LenientNumber(Kind.FLOAT))
            .create();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return LENIENT.fromJson(json, typeOfT);
    }

    private enum Kind { INT, LONG, DOUBLE, FLOAT }

    /**
     * Reads a number from a JSON number or string. null, "" and unparseable text read as null,
     * which leaves a primitive field at its default.
     */
    private static final class LenientNumber extends TypeAdapter<Number> {
        private final Kind kind;

        LenientNumber(Kind kind) {
            this.kind = kind;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return convert(in.nextBoolean() ? "1" : "0");
            }
            return convert(in.nextString().trim());
        }

        private Number convert(String text) {
            if (text.isEmpty()) {
                return null;
            }
            try {
                switch (kind) {
                    case INT:
                        return (int) Double.parseDouble(text);
                    case LONG:
                        return text.matches("-?\\d+") ? Long.parseLong(text) : (long) Double.parseDouble(text);
                    case FLOAT:
                        return Float.parseFloat(text);
                    default:
                        return Double.parseDouble(text);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
