package com.bravavik.android.net;

import java.util.Map;

/** A response as the TNC sees it: its status code and headers. */
public class TncResponse {
    private final int code;
    private final Map<String, String> headers;

    public TncResponse(int code, Map<String, String> headers) {
        this.code = code;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
