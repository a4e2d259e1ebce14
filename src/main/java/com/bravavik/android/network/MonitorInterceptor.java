package com.bravavik.android.network;

import com.bytedance.sdk.dp.proguard.as.t;
import com.bravavik.android.monitor.NetworkMonitor;
import com.bravavik.android.r2.b0;
import com.bravavik.android.r2.c;
import com.bravavik.android.r2.w;
import com.bravavik.android.r2.x;
import com.bravavik.android.record.RequestRecord;
import com.bravavik.android.record.ResponseRecord;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MonitorInterceptor implements x {

    private String appId;

    private MonitorInterceptor(String appId) {
        this.appId = appId;
    }

    public static MonitorInterceptor create() {
        return new MonitorInterceptor("YOUR_APP_ID");
    }

    /**
     * Always returns a map, empty when there are no headers. A repeated name keeps its last value.
     */
    private Map<String, String> toHeaderMap(w headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers == null || headers.a() <= 0) {
            return headerMap;
        }
        for (int i = 0; i < headers.a(); i++) {
            headerMap.put(headers.b(i), headers.f(i));
        }
        return headerMap;
    }

    /**
     * Reporting failures are swallowed so monitoring never affects the request.
     */
    private void reportSuccess(b0 request, c response) {
        try {
            RequestRecord tncRequest = new RequestRecord(request.a().toString());
            ResponseRecord tncResponse = new ResponseRecord(response.t(), toHeaderMap(response.y()));
            NetworkMonitor.getInstance().reportSuccess(appId, tncRequest, tncResponse);
        } catch (Throwable ignore) {
        }
    }

    private void reportError(b0 request, Throwable e) {
        try {
            RequestRecord tncRequest = new RequestRecord(request.a().toString());
            NetworkMonitor.getInstance().reportError(appId, tncRequest, e);
        } catch (Throwable ignore) {
        }
    }

    /**
     * The URL is swapped only when the monitor returns a different string. Any failure sends the
     * request from the chain unchanged.
     */
    private b0 rewriteHost(x.a_2 chain) {
        try {
            b0 request = chain.a();
            t url = request.a();
            String urlStr = url.g().toString();
            String ttnetUrl = NetworkMonitor.getInstance().rewriteUrl(appId, urlStr);
            if (!urlStr.equals(ttnetUrl)) {
                t newUrl = url.t(ttnetUrl).m();
                request = request.g().d(newUrl).i();
            }
            return request;
        } catch (Throwable ignore) {
        }
        return chain.a();
    }

    @Override
    public c a(x.a_2 chain) throws IOException {
        b0 request = rewriteHost(chain);
        try {
            c response = chain.a(request);
            // A non-success status is reported as an error but the response is still returned.
            if (response.u()) {
                reportSuccess(request, response);
            } else {
                reportError(request, new IOException());
            }
            return response;
        } catch (Throwable e) {
            // Errors are reported against the rewritten request, then rethrown.
            reportError(request, e);
            throw e;
        }
    }
}
