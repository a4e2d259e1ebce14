// Stand-in for ByteDance's content SDK (DP SDK, closed): its default TNC config requester. A plain
// GET over the content requests' HTTP client (HttpClientProvider), answering the body; a failed
// status throws, so ConfigRefreshManager tries the next config server.
package com.bytedance.sdk.dp.proguard.e;

import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.provider.AppInfoProvider;
import com.bravavik.android.provider.HttpRequester;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class a_2 implements HttpRequester {
    @Override
    public String request(AppInfoProvider appInfo, String url, Map<String, String> headers) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) request.header(header.getKey(), header.getValue());
        }
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("config request failed: " + response.code());
            return response.body().string();
        }
    }
}
