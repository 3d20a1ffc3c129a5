/*
 * Turns a JSON object from a JsonSource into a CacheEntry, letting JSONException propagate.
 */
package garteto;

import org.json.JSONException;
import org.json.JSONObject;

public interface ModelParser
{
	CacheEntry parse( JsonSource source, JSONObject json ) throws JSONException;

}
