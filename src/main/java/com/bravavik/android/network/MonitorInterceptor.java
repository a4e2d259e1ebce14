/*
 * OkHttp interceptor that lets NetworkMonitor rewrite each request's URL before it is sent, then
 * reports the outcome to it under one app id. Successful responses are reported with their status
 * code and headers; non-2xx responses and thrown exceptions are reported as errors. Failures
 * inside rewriting or reporting are swallowed, and the chain's response or exception passes
 * through unchanged.
 */
package com.bravavik.android.network;

import com.bravavik.android.monitor.NetworkMonitor;
import com.bravavik.android.net.TncRequest;
import com.bravavik.android.net.TncResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MonitorInterceptor implements Interceptor {

    private String appId;

    private MonitorInterceptor(String appId) {
        this.appId = appId;
    }

    /**
     * The only way to build one; it always uses the fixed app id literal.
     */
    public static MonitorInterceptor create() {
        return new MonitorInterceptor("YOUR_APP_ID");
    }

    /**
     * A repeated header name keeps only its last value, since later puts overwrite earlier ones.
     */
    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers == null || headers.size() <= 0) {
            return headerMap;
        }
        for (int i = 0; i < headers.size(); i++) {
            headerMap.put(headers.name(i), headers.value(i));
        }
        return headerMap;
    }

    private void reportSuccess(Request request, Response response) {
        try {
            TncRequest tncRequest = new TncRequest(request.url().toString());
            TncResponse tncResponse = new TncResponse(response.code(), toHeaderMap(response.headers()));
            NetworkMonitor.getInstance().reportSuccess(appId, tncRequest, tncResponse);
        } catch (Throwable ignore) {
        }
    }

    private void reportError(Request request, Throwable e) {
        try {
            TncRequest tncRequest = new TncRequest(request.url().toString());
            NetworkMonitor.getInstance().reportError(appId, tncRequest, e);
        } catch (Throwable ignore) {
        }
    }

    /**
     * newBuilder(String) resolves the returned string against the current URL and returns null if
     * it cannot be parsed. The exception this causes is caught, and the unmodified request is
     * used.
     */
    private Request rewriteHost(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            HttpUrl url = request.url();
            String urlStr = url.url().toString();
            String ttnetUrl = NetworkMonitor.getInstance().rewriteUrl(appId, urlStr);
            if (!urlStr.equals(ttnetUrl)) {
                HttpUrl newUrl = url.newBuilder(ttnetUrl).build();
                request = request.newBuilder().url(newUrl).build();
            }
            return request;
        } catch (Throwable ignore) {
        }
        return chain.request();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The rewritten request is the one both sent and reported, so reports carry the rewritten
        // URL.
        Request request = rewriteHost(chain);
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                reportSuccess(request, response);
            } else {
                // A non-2xx response is reported with an empty IOException but is still returned
                // to the caller.
                reportError(request, new IOException());
            }
            return response;
        } catch (Throwable e) {
            reportError(request, e);
            // The exception is rethrown after reporting, so callers see the same failure.
            throw e;
        }
    }
}
