package com.bravavik.android.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.r2.b;
import com.bravavik.android.r2.b0;
import com.bravavik.android.r2.u;
import com.bravavik.android.r2.w;
import com.bravavik.android.r2.y;
import com.bravavik.android.r2.z;

import java.util.Map;
import java.util.Set;

public class ApiRequest extends BaseRequest<ApiRequest> {

    private final y mediaType = y.a("application/json;charset=utf-8");

    private z httpClient;
    private Context context;
    private Handler handler;

    /**
     * The client and handler come from the shared provider, so all requests share one client and
     * post callbacks to one handler.
     */
    public ApiRequest() {
        this.httpClient = HttpClientProvider.getInstance().getClient();
        this.context = AdContext.getContext();
        this.handler = HttpClientProvider.getInstance().getHandler();

    }

    private b0 buildRequest() {
        b0.a_2 requestBuilder2 = new b0.a_2();
        requestBuilder2.f(url);
        if (this.tag != null) {
            requestBuilder2.e(tag);
        }
        // Headers are added only when the map has entries.
        if (this.headerMap != null && !this.headerMap.isEmpty()) {
            w headers = buildHeaders(this.headerMap);
            if (headers != null) {
                requestBuilder2.c(headers);
            }
        }
        // A body is attached only when there are parameters; otherwise the builder's default is
        // used.
        if (this.paramMap != null && !this.paramMap.isEmpty()) {
            b formBody = buildFormBody(this.paramMap);
            if (formBody != null) {
                requestBuilder2.a(formBody);
            }
        }
        return requestBuilder2.i();
    }

    private w buildHeaders(Map<String, String> headerParams) {
        w.a_2 headersBuilder = new w.a_2();
        w headers = null;
        if (headerParams != null && !headerParams.isEmpty()) {
            Set<String> keySet = headerParams.keySet();
            for (String key : keySet) {
                headersBuilder.b(key, headerParams.get(key));
            }
            headers = headersBuilder.c();
        }
        return headers;
    }

    /**
     * Empty keys are skipped and null values are sent as "". If building throws, null is returned
     * and the request goes out without a body.
     */
    private b buildFormBody(Map<String, String> formParams) {
        b formBody = null;
        try {
            u.a_2 bodyBuilder = new u.a_2();
            Set<String> keySet = formParams.keySet();
            for (String param : keySet) {
                if (!TextUtils.isEmpty(param)) {
                    String val = formParams.get(param);
                    if (val == null) {
                        val = "";
                    }
                    bodyBuilder.a(param, val);
                }
            }
            formBody = bodyBuilder.b();
        } catch (Throwable ignore) {
        }
        return formBody;
    }

    /**
     * These static accessors let Callback2 read and change the request's retry state and report
     * results.
     */
    public static int getRetryCount(ApiRequest request) {
        return request.retryCount;
    }

    /**
     * Every notify helper forwards to notifyError; call sites differ only in code and message.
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

    public static z getHttpClient(ApiRequest request) {
        return request.httpClient;
    }

    public static Handler getHandler(ApiRequest request) {
        return request.handler;
    }

    /**
     * onStart is posted to the same handler that later delivers onSuccess, so on that handler it
     * runs first.
     */
    public void enqueueCall(final RequestCallback listener) {
        b0 request = buildRequest();
        if (listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(ApiRequest.this);
                }
            });
        }
        // The result comes back on a client thread through Callback2, not on the handler.
        httpClient.f(request).d(new Callback2(this, listener));
    }
}
