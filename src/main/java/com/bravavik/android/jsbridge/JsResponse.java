/*
 * Builds a bridge reply. forCallback sets the id, put adds fields to data, and send wraps both as
 * {"callbackId", "data"} and hands the result to JsBridge.send.
 */
package com.bravavik.android.jsbridge;

import org.json.JSONObject;

/** The answer to one page call: {"callbackId": id, "data": {...}}. */
public class JsResponse {
    private String callbackId;
    private final JSONObject data = new JSONObject();

    public static JsResponse getInstance() {
        return new JsResponse();
    }

    public JsResponse forCallback(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public JsResponse put(String key, Object value) {
        try {
            // A value that JSONObject refuses, such as a NaN number, is dropped silently and the
            // chain goes on.
            data.put(key, value);
        } catch (Exception ignored) {
        }
        return this;
    }

    public void send(JsBridge bridge) {
        if (bridge == null) return;
        JSONObject reply = new JSONObject();
        try {
            // Without a forCallback call the id is null, and org.json then leaves the key out of
            // the reply.
            reply.put("callbackId", callbackId);
            reply.put("data", data);
        } catch (Exception ignored) {
        }
        bridge.send(reply);
    }
}
