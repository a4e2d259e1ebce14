/*
 * Holds a server reply, with status, code, message, body and an optional config string, either
 * built by parse from JSON text or filled through the setters.
 */
package com.bravavik.android.openinstall;

import com.fm.openinstall.b.c;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstallResponse {
    private c status;
    private int code;
    private String message;
    private String body;

    private String config;

    public OpenInstallResponse() {
    }

    public OpenInstallResponse(c status, int code) {
        this.status = status;
        this.code = code;
    }

    /**
     * Any code other than 0, including a missing one (which defaults to -2), gives the ERROR
     * status with code -2 and a message prefixed by the received code. For example,
     * {"code":5,"msg":"x"} gives "5 : x". Text that is not valid JSON makes the JSONObject
     * constructor throw JSONException.
     */
    public static OpenInstallResponse parse(String responseJson) throws JSONException {
        OpenInstallResponse response = new OpenInstallResponse();
        JSONObject json = new JSONObject(responseJson);
        // config is copied whether or not the reply succeeded, but only when the key is present
        // and not JSON null.
        if (json.has("config") && !json.isNull("config")) {
            response.setConfig(json.optString("config"));
        }
        int code = json.optInt("code", -2);
        if (code == 0) {
            response.setStatus(c.SUCCESS);
            response.setCode(0);
            // On success, body and msg are optional and stay null when absent.
            if (json.has("body") && !json.isNull("body")) {
                response.setBody(json.optString("body"));
            }
            if (json.has("msg") && !json.isNull("msg")) {
                response.setMessage(json.optString("msg"));
            }
        } else {
            response.setStatus(c.ERROR);
            response.setCode(-2);
            response.setMessage(code + " : " + json.optString("msg"));
        }
        return response;
    }

    public c getStatus() {
        return status;
    }

    public void setStatus(c status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}
