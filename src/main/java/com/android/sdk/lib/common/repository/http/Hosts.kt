package com.android.sdk.lib.common.repository.http

import com.bravavik.android.hosts.HostCacheEntry
import com.bravavik.android.xc.ApiUrls
import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The host tables HostInterceptor rewrites requests with: each original host names the key under
 * which DomainFetcher stores its replacement (from the saved hosts or the domain list).
 */
object Hosts {
    const val MAIN = "main"
    const val MEDIA = "media"
    const val CALLBACK = "callback"

    /**
     * Replacements by key. The system property `app.host` (e.g. http://127.0.0.1:8765) points all
     * three hosts at one server, such as the stand-in in stubs/.
     */
    val dynamicHostMap: MutableMap<String, HttpUrl> = java.util.concurrent.ConcurrentHashMap<String, HttpUrl>().apply {
        System.getProperty("app.host")?.let { HttpUrl.parse(it) }?.let { url ->
            listOf(MAIN, MEDIA, CALLBACK).forEach { put(it, url) }
        }
    }
    val dynamicOriginalHostMap: MutableMap<String, HostInfo> = HashMap<String, HostInfo>().apply {
        put(host(ApiUrls.baseUrl), HostInfo(MAIN))
        put(host(ApiUrls.photoBaseUrl), HostInfo(MEDIA))
        put(host(ApiUrls.backhaulUrl), HostInfo(CALLBACK))
    }

    private fun host(url: String): String = HttpUrl.parse(url)?.host() ?: url

    /** A web page on one of the app's hosts, moved to that host's replacement (as requests are). */
    fun pageUrl(url: String): String {
        val parsed = HttpUrl.parse(url) ?: return url
        val key = dynamicOriginalHostMap[parsed.host()]?.dynamicHostKey ?: return url
        val target = dynamicHostMap[key] ?: return url
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString()
    }

    /**
     * With the `app.host` setting, the domain-list request (DomainFetcher, which the host rewrite
     * leaves alone) goes to that server too; null without the setting.
     */
    fun settingInterceptor(): Interceptor? {
        val target = System.getProperty("app.host")?.let { HttpUrl.parse(it) } ?: return null
        return Interceptor { chain ->
            val url = chain.request().url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }
}

typealias HostInfo = HostCacheEntry

fun HostInfo(key: String): HostInfo = HostCacheEntry().apply { dynamicHostKey = key }
