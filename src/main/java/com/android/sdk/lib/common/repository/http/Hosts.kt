package com.android.sdk.lib.common.repository.http

import com.bravavik.android.hosts.HostCacheEntry
import com.bravavik.android.xc.ApiUrls
import okhttp3.HttpUrl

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
}

typealias HostInfo = HostCacheEntry

fun HostInfo(key: String): HostInfo = HostCacheEntry().apply { dynamicHostKey = key }
