// Stand-in for a library internal: json-smart's JSONParser (parsing done by the platform's org.json)
package garteto;
import org.json.JSONException;
import org.json.JSONTokener;
public class JsonSmartParser {
    public final int flags;
    public JsonSmartParser(int flags) { this.flags = flags; }
    /** A JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL. */
    public Object parse(String s) throws sh2 {
        try {
            return new JSONTokener(s).nextValue();
        } catch (JSONException e) {
            throw new sh2(e.getMessage(), e);
        }
    }
}
