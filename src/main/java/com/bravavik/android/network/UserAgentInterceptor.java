/*
 * OkHttp interceptor, shared as one instance, that sends each request with exactly one User-Agent
 * header whose value comes from StringUtils.getUserAgent.
 */
package com.bravavik.android.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.bravavik.android.utils.StringUtils;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {

    private static UserAgentInterceptor instance = new UserAgentInterceptor();

    private UserAgentInterceptor() {

    }

    public static UserAgentInterceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // removeHeader drops every existing User-Agent, so the added value is the only one even if
        // the caller set several.
        Request request = chain.request();
        // replace the User-Agent header
        request = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", StringUtils.getUserAgent()).build();
        return chain.proceed(request);
    }
}
