/*
 * Converts a JsonRequest into a JSONObject, with a boolean option the implementation decides.
 */
package garteto;

import org.json.JSONObject;

public interface JsonConverter {
    JSONObject toJson(JsonRequest jsonRequest, boolean z);
}
