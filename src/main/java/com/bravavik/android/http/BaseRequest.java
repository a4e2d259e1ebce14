/*
 * Holds the settings every request type shares, and each setter returns the subclass type T so
 * calls chain without casts. The header and parameter maps are created on first write. notifyError
 * moves the error report onto the main thread.
 */
package com.bravavik.android.http;

import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's address, headers and form parameters, built in a chain; errors reach the callback on
 * the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T extends BaseRequest> {
    public String url;
    public Object tag;
    public Map<String, String> headerMap;
    public Map<String, String> paramMap;
    public int retryCount;
    public int maxRetry = 1;

    public T url(String url) {
        this.url = url;
        // Unchecked cast, correct only when a subclass names itself as T.
        return (T) this;
    }

    public T header(String key, String value) {
        // A repeated key replaces the earlier header value.
        if (headerMap == null) headerMap = new HashMap<>();
        headerMap.put(key, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        if (paramMap == null) paramMap = new HashMap<>();
        // A null map adds nothing but still leaves an empty paramMap. On a key clash, the later
        // value wins.
        if (params != null) paramMap.putAll(params);
        return (T) this;
    }

    public T param(String key, String value) {
        if (paramMap == null) paramMap = new HashMap<>();
        paramMap.put(key, value);
        return (T) this;
    }

    public void notifyError(final RequestCallback callback, final int code, final String message, final Throwable e) {
        if (callback == null) return;
        // A new main-looper Handler is made per call. The callback runs later, never inside this
        // call, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(this, code, message, e));
    }
}
