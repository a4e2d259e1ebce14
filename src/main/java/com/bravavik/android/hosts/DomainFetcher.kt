/*
 * Runs once on a background thread to fill Hosts.dynamicHostMap, which maps host keys to
 * replacement base URLs. It takes the write lock of HostManager.rwLock, loads cached hosts through
 * HostStore and, if any entry parses, releases the lock early so waiting requests can use them. It
 * then downloads a fresh host list, applies it only when the cache gave nothing, and saves it for
 * the next start. The finally block releases the lock on any path where this thread still holds
 * it.
 */
package com.bravavik.android.hosts

import com.android.sdk.lib.common.repository.http.Hosts
import com.bravavik.android.utils.AdLogger
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class DomainFetcher(private val interceptors: List<Interceptor>? = null) : Runnable {

    private val scheme = "https"
    private val apiPrefix = "api"

    /**
     * Parses the cached JSON object whose values are URL strings and stores each value
     * HttpUrl.parse accepts under its key, skipping the others; returns true once at least one
     * entry is stored, even if a later parse error is caught.
     */
    private fun loadDynamicHosts(): Boolean { // 从cache中读取host
        val cache = HostStore.getSavedHosts(HostManager.context)
        var useCache = false
        try {
            if (cache.isNotEmpty()) {
                val root = JSONObject(cache)
                val keys: Iterator<String> = root.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value: HttpUrl? = HttpUrl.parse(root.optString(key))
                    if (value != null) {
                        Hosts.dynamicHostMap[key] = value
                        useCache = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return useCache
    }

    override fun run() {
        // When another run holds the write lock, or tryLock fails because the lock is busy, this
        // call returns at once instead of blocking.
        if (!HostManager.rwLock.isWriteLocked) {
            if (!HostManager.rwLock.writeLock().tryLock()) {
                return
            }
            AdLogger.tag("HttpCore").log("request = InitWorker")
            try {
                val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                interceptors?.forEach {
                    // HostInterceptor instances are left out so the host-list request itself is
                    // not passed through host rewriting.
                    if (it !is HostInterceptor) {
                        builder.addInterceptor(it)
                    }
                }
                val okHttpClient: OkHttpClient = builder
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build()
                // Set before loading so later HostInterceptor calls do not start the loader again
                // and only wait on the read lock around their map lookup.
                HostManager.isInitialized = true
                val useCache = loadDynamicHosts() // init - 仅仅是从缓存读取
                // With a usable cache the lock is released before the network call, so queued
                // requests proceed on cached hosts, and the finally check then finds nothing to
                // unlock.
                if (useCache) {
                    if (HostManager.rwLock.isWriteLocked && HostManager.rwLock.writeLock().isHeldByCurrentThread) {
                        HostManager.rwLock.writeLock().unlock()
                        AdLogger.tag("HttpCore").log("request is unlock by cache")
                    }
                }
                val httpUrl = HttpUrl.Builder()
                        .scheme(scheme)
                        .host("api.example")
                        .addPathSegment(apiPrefix)
                        .addPathSegment("dynamicDomain")
                        .addPathSegment("domain.json")
                        .build()
                // The call blocks this thread; a body such as {"code":0,"data":{"hosts":"..."}}
                // carries the host object as a string, which is parsed a second time below.
                okHttpClient.newCall(Request.Builder().url(httpUrl).build()).execute().apply {
                    if (isSuccessful) {
                        body()?.string()?.apply {
                            val root = JSONObject(this)
                            val code = root.optInt("code")
                            val data = root.optJSONObject("data")
                            var dynamicDomains: String? = null
                            if (code == 0 && data != null) {
                                dynamicDomains = data.optString("hosts")
                            }
                            if (dynamicDomains != null) {
                                // Fresh hosts go into the map only when the cache was empty or
                                // unusable; otherwise they are just saved and take effect the next
                                // time loadDynamicHosts runs.
                                if (!useCache) {
                                    val dynamicHosts = JSONObject(dynamicDomains)
                                    val dynamicKeys: Iterator<String> = dynamicHosts.keys()
                                    while (dynamicKeys.hasNext()) {
                                        val key = dynamicKeys.next()
                                        val value = HttpUrl.parse(dynamicHosts.optString(key))
                                        if (value != null) {
                                            Hosts.dynamicHostMap[key] = value
                                        }
                                    }
                                }
                                HostStore.saveHosts(dynamicDomains, HostManager.context)
                            }
                        }
                        body()?.close()
                    }
                }
            }catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                if (HostManager.rwLock.isWriteLocked && HostManager.rwLock.writeLock().isHeldByCurrentThread) {
                    HostManager.rwLock.writeLock().unlock()
                    AdLogger.tag("HttpCore").log("request is unlock finally")
                }
            }
        }
    }
}
