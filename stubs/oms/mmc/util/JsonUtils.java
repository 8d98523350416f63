// Stand-in for the maker's JSON helper (library not available here).
package oms.mmc.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The JSON object in s, or null when s is not one.
     */
    public static JSONObject toJson(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            L.d("JsonUtils", "not a JSON object: " + s);
            return null;
        }
    }
}
