package com.bravavik.android.client;

import android.os.Handler;
import android.os.Looper;

import com.android.sdk.lib.common.repository.http.Hosts;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.network.MonitorInterceptor;
import com.bravavik.android.network.SignInterceptor;
import com.bravavik.android.network.UserAgentInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The content requests' one HTTP client (it rewrites failed-over hosts by the TNC, sets the user agent and encrypts the posted forms with
 * the configured secure key) and the main-thread handler their answers are delivered on. The app.host setting points the content server at the same host as the app's own.
 */
public final class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpClientProvider() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(MonitorInterceptor.create())
                .addInterceptor(UserAgentInterceptor.getInstance())
                .addInterceptor(SignInterceptor.getInstance());
        Interceptor setting = Hosts.INSTANCE.settingInterceptor();
        if (setting != null) builder.addInterceptor(setting);
        client = builder.build();
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public static ApiRequest post() {
        return new ApiRequest();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Handler getHandler() {
        return handler;
    }
}
