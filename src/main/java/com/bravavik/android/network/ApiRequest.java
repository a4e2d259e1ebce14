/*
 * Builds an OkHttp request from the url, tag, headers and form params held in BaseRequest, sends
 * it asynchronously and hands the outcome to a Callback2. enqueueCall is the entry point: it
 * builds the request, posts onStart to the handler, then enqueues the call. The static accessors
 * let Callback2 read and bump the retry counter, reach the shared client and handler, and route
 * every kind of error through the inherited notifyError.
 */
package com.bravavik.android.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.http.BaseRequest;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;
import java.util.Set;

public class ApiRequest extends BaseRequest<ApiRequest> {

    private final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

    private OkHttpClient httpClient;
    private Context context;
    private Handler handler;

    /**
     * Client and handler come from the HttpClientProvider singleton, so every request shares them.
     * Callback2 reuses both for retries and for delivering results.
     */
    public ApiRequest() {
        this.httpClient = HttpClientProvider.getInstance().getClient();
        this.context = AdContext.getContext();
        this.handler = HttpClientProvider.getInstance().getHandler();

    }

    /**
     * The method stays OkHttp's default GET unless a form body is built, in which case post()
     * makes it a POST. A null body from buildFormBody therefore yields a GET with no params.
     * headers() replaces any earlier headers rather than adding to them.
     */
    private Request buildRequest() {
        Request.Builder requestBuilder2 = new Request.Builder();
        requestBuilder2.url(url);
        if (this.tag != null) {
            requestBuilder2.tag(tag);
        }
        if (this.headerMap != null && !this.headerMap.isEmpty()) {
            Headers headers = buildHeaders(this.headerMap);
            if (headers != null) {
                requestBuilder2.headers(headers);
            }
        }
        if (this.paramMap != null && !this.paramMap.isEmpty()) {
            RequestBody formBody = buildFormBody(this.paramMap);
            if (formBody != null) {
                requestBuilder2.post(formBody);
            }
        }
        return requestBuilder2.build();
    }

    private Headers buildHeaders(Map<String, String> headerParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        Headers headers = null;
        if (headerParams != null && !headerParams.isEmpty()) {
            Set<String> keySet = headerParams.keySet();
            for (String key : keySet) {
                headersBuilder.add(key, headerParams.get(key));
            }
            headers = headersBuilder.build();
        }
        return headers;
    }

    /**
     * Entries with a null or empty key are skipped, and null values are sent as empty strings, so
     * {"a": null, "": "x"} yields the body a=. Any throwable stops the build and returns null.
     */
    private RequestBody buildFormBody(Map<String, String> formParams) {
        RequestBody formBody = null;
        try {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            Set<String> keySet = formParams.keySet();
            for (String param : keySet) {
                if (!TextUtils.isEmpty(param)) {
                    String val = formParams.get(param);
                    if (val == null) {
                        val = "";
                    }
                    bodyBuilder.add(param, val);
                }
            }
            formBody = bodyBuilder.build();
        } catch (Throwable ignore) {
        }
        return formBody;
    }

    public static int getRetryCount(ApiRequest request) {
        return request.retryCount;
    }

    /**
     * All four notify helpers forward to the same notifyError, passing through the code, message
     * and cause that Callback2 chose.
     */
    public static void notifyUnknownError(ApiRequest request, RequestCallback callback, int code, String message, Throwable e) {
        request.notifyError(callback, code, message, e);
    }

    public static int getMaxRetry(ApiRequest request) {
        return request.maxRetry;
    }

    public static void notifyCancel(ApiRequest request, RequestCallback callback, int code, String message, Throwable e) {
        request.notifyError(callback, code, message, e);
    }

    /**
     * Returns the same maxRetry as getMaxRetry; Callback2 treats a value of zero or below as
     * retries being disabled.
     */
    public static int getRetryLimit(ApiRequest request) {
        return request.maxRetry;
    }

    public static void notifyFailure(ApiRequest request, RequestCallback callback, int code, String message, Throwable e) {
        request.notifyError(callback, code, message, e);
    }

    // returns the retry count before it is incremented
    public static int incrementRetryCount(ApiRequest request) {
        return request.retryCount++;
    }

    public static void notifyKnownError(ApiRequest request, RequestCallback callback, int code, String message, Throwable e) {
        request.notifyError(callback, code, message, e);
    }

    public static OkHttpClient getHttpClient(ApiRequest request) {
        return request.httpClient;
    }

    public static Handler getHandler(ApiRequest request) {
        return request.handler;
    }

    /**
     * onStart is posted to the handler rather than called directly, so it runs on the handler's
     * thread and may run after the network call has begun. The same Callback2 serves every retry,
     * so retry state lives on this request. With a null listener, onStart is skipped and a success
     * is not delivered.
     */
    public void enqueueCall(final RequestCallback listener) {
        Request request = buildRequest();
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(ApiRequest.this);
                }
            });
        }
        httpClient.newCall(request).enqueue(new Callback2(this, listener));
    }
}
