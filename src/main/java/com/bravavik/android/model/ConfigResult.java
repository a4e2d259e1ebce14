/*
 * Holds the settings answer: its code, message and request id, the raw data JSON, and the parsed
 * ConfigBundle. Callers read isSuccess, getRet, getMsg and getConfig; the other fields have
 * setters only.
 */
package com.bravavik.android.model;

import com.bravavik.android.config.ConfigBundle;

import org.json.JSONObject;

/** The remote settings' answer. */
public class ConfigResult {
    private int ret;
    private String msg;
    private String reqId;
    private JSONObject data;
    private ConfigBundle config;

    public boolean isSuccess() {
        // ret 0 counts as success, including before setRet is called.
        return ret == 0;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setConfig(ConfigBundle config) {
        this.config = config;
    }

    /**
     * Null until setConfig is called; a successful ret does not ensure it was set.
     */
    public ConfigBundle getConfig() {
        return config;
    }
}
