/*
 * Holds the answer to a like or its undo: the answer code, the message, the request id, an action
 * flag kept as a string, and the item's digg and bury counts.
 */
package com.bravavik.android.model;

/** The answer to a like (digg) or its undo, with the item's counts after it. */
public class CommentResponse {
    private int code;
    private String message;
    private String requestId;
    private String actionExist;
    private int diggCount;
    private int buryCount;

    public boolean isSuccess() {
        // Only code 0 counts as success, so an object that was never filled in also reports
        // success.
        return code == 0;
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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setActionExist(String actionExist) {
        this.actionExist = actionExist;
    }

    /**
     * Returns 0 until setDiggCount has been called.
     */
    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public void setBuryCount(int buryCount) {
        this.buryCount = buryCount;
    }
}
