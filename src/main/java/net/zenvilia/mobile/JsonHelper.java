/*
 * Converts an org.json object tree into nested HashMaps and ArrayLists, with toMap and toValue
 * calling each other until only plain values remain.
 */
package net.zenvilia.mobile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json values into plain maps and lists.
 */
public final class JsonHelper {

    /**
     * Private, so the class is used only through its static helpers.
     */
    private JsonHelper() {
    }

    /** Nested objects become maps, arrays lists, JSON null a null value. */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // A HashMap does not keep the key order of the JSON text.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through unchanged, and the JSONObject.NULL marker
        // becomes null. For example, {"a":[1,{"b":null}]} gives a -> [1, {b=null}].
        return value == JSONObject.NULL ? null : value;
    }
}
