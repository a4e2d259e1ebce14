/*
 * Static helpers that read an OkHttp response body as a string, JSONObject or JSONArray, and copy
 * response headers into a map; each helper returns null instead of throwing.
 */
package com.bravavik.android.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseConverter {

    /**
     * string() consumes the body, so only one of these readers can be used per body. A read
     * failure returns null.
     */
    public static String readBodyString(ResponseBody responseBody) {
        if (responseBody == null) {
            return null;
        }
        try {
            return responseBody.string();
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Returns null only for a null response. A duplicate header name keeps its last value.
     */
    public static Map<String, String> headersToMap(Response response) {
        Map<String, String> headers = null;
        if (response != null && response.headers() != null) {
            headers = new HashMap<>();
            int count = response.headers().size();
            for (int i = 0; i < count; i++) {
                String name = response.headers().name(i);
                String val = response.headers().value(i);
                headers.put(name, val);
            }
        }
        return headers;
    }

    /**
     * A null string from readBodyString and malformed JSON both end in the catch and return null.
     */
    public static JSONObject toJsonObject(ResponseBody responseBody) {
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
     * Works like toJsonObject but requires a top-level JSON array; an object body returns null.
     */
    public static JSONArray toJsonArray(ResponseBody responseBody) {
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
