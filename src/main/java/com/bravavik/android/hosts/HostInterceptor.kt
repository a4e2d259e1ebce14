/*
 * Rewrites each request's scheme, host and port to the replacement URL found through
 * Hosts.dynamicOriginalHostMap and Hosts.dynamicHostMap. Before the first load it runs the loader
 * inline and waits on HostManager.rwLock, so requests are not sent against an unfilled map. With
 * no differing replacement but a srcHost, only the host is swapped.
 */
package com.bravavik.android.hosts

import android.text.TextUtils
import com.bravavik.android.hosts.HostCacheEntry
import com.android.sdk.lib.common.repository.http.Hosts
import com.bravavik.android.utils.AdLogger
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class HostInterceptor(val debug: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (debug) {
            return chain.proceed(chain.request())
        }
        val originalRequest: Request
        // If another thread already holds the write lock, run returns immediately and taking the
        // read lock below blocks until that lock is released.
        if (!HostManager.isInitialized) {
            AdLogger.tag("HttpCore").log("request = HostInterceptor")
            HostManager.loaderTask?.run()
            // Waits until the host loader releases its write lock
            try {
                HostManager.rwLock.readLock().lock()
            } finally {
                HostManager.rwLock.readLock().unlock()
            }
        }
        originalRequest = chain.request()
        val requestScheme = originalRequest.url().scheme()
        val requestHost = originalRequest.url().host()
        (Hosts.dynamicOriginalHostMap[requestHost] as HostCacheEntry?)?.apply {
            if ((dynamicHostKey?.length ?: 0) > 0) {
                HostManager.rwLock.readLock().lock()
                var url: HttpUrl? = null
                try {
                    // 找到重定向域名
                    url = Hosts.dynamicHostMap[dynamicHostKey] as HttpUrl?
                } finally {
                    HostManager.rwLock.readLock().unlock()
                }
                if (url != null &&
                        !(url.host() == requestHost && url.scheme() == requestScheme)
                ) {
                    // 重新组装重定向域名
                    val httpUrl = originalRequest.url().newBuilder()
                            .scheme(url.scheme())
                            .host(url.host())
                            .port(url.port())
                            .build()
                    return chain.proceed(originalRequest.newBuilder().url(httpUrl).build())
                } else if (!TextUtils.isEmpty(srcHost)) {
                    val httpUrl = originalRequest.url().newBuilder().host(srcHost!!).build()
                    return chain.proceed(originalRequest.newBuilder().url(httpUrl).build())
                }
            }
        }
        return chain.proceed(originalRequest)
    }

}
