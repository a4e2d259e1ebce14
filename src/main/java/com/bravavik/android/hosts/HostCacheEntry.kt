/*
 * Links an original host to its dynamicHostMap key and fallback host.
 */
package com.bravavik.android.hosts

class HostCacheEntry {
    var dynamicHostKey: String? = null
    var srcHost: String? = null
}
