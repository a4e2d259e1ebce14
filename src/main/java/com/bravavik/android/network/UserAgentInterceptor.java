package com.bravavik.android.network;

import com.bravavik.android.r2.b0;
import com.bravavik.android.r2.c;
import com.bravavik.android.r2.x;
import com.bravavik.android.utils.StringUtils;

import java.io.IOException;

public class UserAgentInterceptor implements x {

    private static UserAgentInterceptor instance = new UserAgentInterceptor();

    private UserAgentInterceptor() {

    }

    public static UserAgentInterceptor getInstance() {
        return instance;
    }

    @Override
    public c a(x.a_2 chain) throws IOException {
        // This runs on every request, so any User-Agent the caller set is overwritten with
        // StringUtils.getUserAgent().
        b0 request = chain.a();
        // replace the User-Agent header
        request = request.g()
                .j("User-Agent")
                .k("User-Agent", StringUtils.getUserAgent()).i();
        return chain.a(request);
    }
}
