/*
 * Wraps org.json so that bad input or a null object gives null or the default instead of an
 * exception.
 */
package com.bravavik.android.utils;

import org.json.JSONObject;

/** JSON reads that give null or a default instead of throwing. */
public final class JsonUtil {
    public static JSONObject parseObject(String text) {
        try {
            // Any exception while parsing returns null.
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject createJsonObject() {
        return new JSONObject();
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            // A JSONException, for example from a NaN number, is swallowed, and so is the
            // exception from a null json.
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also turns a numeric string such as "7" into 7; anything else gives def.
        return json == null ? def : json.optInt(key, def);
    }
}
