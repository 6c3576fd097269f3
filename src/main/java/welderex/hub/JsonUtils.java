package welderex.hub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Null-safe JSON reads: a null object or a missing key gives null ("" for getString).
 */
public class JsonUtils {

    /**
     * The object held by text, or null when text is empty or not a JSON object.
     */
    public static JSONObject parseObject(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value as text; "" when json is null or the key is missing or JSON null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    /**
     * The names of json, or null when it is null or has none.
     */
    public static JSONArray getKeys(JSONObject json) {
        return json == null ? null : json.names();
    }

    /**
     * Like getObject, but the value may also be a string holding the object's JSON text.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
