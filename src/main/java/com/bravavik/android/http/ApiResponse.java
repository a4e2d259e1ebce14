/*
 * Holds one response: request and body are fixed at creation, while code, message and headers are
 * filled in afterwards. Each setter returns the same object, so the calls chain.
 */
package com.bravavik.android.http;

import java.util.Map;

/** A delivered answer: its request, status, headers and the body read as the callback asked. */
public class ApiResponse<T> {
    public final BaseRequest request;
    public final T body;
    public int code;
    public String message;
    public Map<String, String> headers;

    private ApiResponse(BaseRequest request, T body) {
        this.request = request;
        this.body = body;
    }

    /**
     * The static factory infers T from the body argument, and the private constructor makes it the
     * only way to build one.
     */
    public static <T> ApiResponse<T> create(BaseRequest request, T body) {
        return new ApiResponse<>(request, body);
    }

    public ApiResponse<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiResponse<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public ApiResponse<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
}
