/*
 * Holds a report's answer code, message and request id.
 */
package com.bravavik.android.model;

/** The answer to a report. */
public class ActionResponse {
    private int ret;
    private String msg;
    private String reqId;

    public boolean isSuccess() {
        // Only ret 0 counts as success, so a fresh object whose ret was never set also reports
        // success.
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
}
