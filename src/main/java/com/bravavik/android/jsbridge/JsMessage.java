package com.bravavik.android.jsbridge;

import org.json.JSONObject;

/** One call from a page: its function name, its parameters and the id its answer goes back under. */
public class JsMessage {
    public String type;
    public String func;
    public JSONObject params;
    public String callbackId;

    /** The message of a page's JSON; null when it names no function. */
    static JsMessage parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JsMessage message = new JsMessage();
            message.type = object.optString("type", "call");
            message.func = object.optString("func");
            message.params = object.optJSONObject("params");
            if (message.params == null) message.params = new JSONObject();
            message.callbackId = object.optString("callbackId");
            return message.func.isEmpty() ? null : message;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the call can be answered. */
    public boolean isValid() {
        return callbackId != null && !callbackId.isEmpty();
    }
}
