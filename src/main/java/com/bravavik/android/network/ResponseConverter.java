package com.bravavik.android.network;

import java.util.HashMap;
import java.util.Map;

import com.bravavik.android.r2.c;
import com.bravavik.android.r2.d;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseConverter {

    /**
     * Returns null for a null body or any read failure; never throws.
     */
    public static String readBodyString(d responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            return responseBody.x();
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Returns null, not an empty map, when there is nothing to read. A repeated header name keeps
     * only its last value.
     */
    public static Map<String, String> headersToMap(c response) {
        Map<String, String> headers = null;
        if (response != null && response.y() != null) {
            headers = new HashMap<>();
            int count = response.y().a();
            for (int i = 0; i < count; i++) {
                String name = response.y().b(i);
                String val = response.y().f(i);
                headers.put(name, val);
            }
        }
        return headers;
    }

    /**
     * A null or unreadable body, or text that is not a JSON object, yields null.
     */
    public static JSONObject toJsonObject(d responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            String content = readBodyString(responseBody);
            return new JSONObject(content);
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Same as toJsonObject, but for a top-level JSON array.
     */
    public static JSONArray toJsonArray(d responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            String content = readBodyString(responseBody);
            return new JSONArray(content);
        } catch (Throwable ignore) {
        }
        return null;
    }
}
