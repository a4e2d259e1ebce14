/*
 * Rewrites request URLs whose host has a replacement in the config's hostReplaceMap. It also
 * counts errors per replacement host, so a replacement with 3 or more recorded errors is no longer
 * substituted. filterUrl reads the counts that onNetError raises and onNetSuccess resets.
 * clearErrorCounts empties them all; MainProcessTncManager calls it after each config refresh.
 */
package com.bravavik.android.tnc;

import android.text.TextUtils;

import com.bravavik.android.config.TncConfig;
import com.bravavik.android.util.TncLogger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * TNC域名替换/容灾逻辑管理类
 */
public class HostReplaceManager {
    /**
     * Keyed by replacement host (the map's values), not by original host; a success sets the entry
     * back to 0.
     */
    private Map<String, Integer> hostErrorCounts = new HashMap<>();

    /**
     * Looks up the replacement for host and returns true once that replacement has 3 or more
     * recorded errors. A replacement that onNetError has never seen counts as within the limit.
     */
    private boolean isHostOverLimit(String host, TncConfig config) {
        String domain = config.hostReplaceMap.get(host);
        if (hostErrorCounts.get(domain) == null) {
            return false;
        }
        return hostErrorCounts.get(domain) >= 3;
    }

    public HostReplaceManager clearErrorCounts() {
        hostErrorCounts.clear();
        return this;
    }

    public String filterUrl(String url, TncConfig config) {
        TncLogger.logValue("TNCReplaceManager", "filterUrl", "TNC host: ", url);
        // Empty URLs, a missing config, and URLs on the config endpoint path are returned
        // unchanged, so requests to the config endpoint are not rewritten.
        if (TextUtils.isEmpty(url) || config == null || url.contains("/get_domains/v4")) {
            TncLogger.log("TNCReplaceManager", "filterUrl", "TNC host ignore");
            return url;
        }
        String scheme = null;
        String host = null;
        // A malformed URL leaves scheme and host null, and the next check then returns the URL
        // unchanged.
        try {
            URL urlObj = new URL(url);
            scheme = urlObj.getProtocol();
            host = urlObj.getHost();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (TextUtils.isEmpty(scheme) || (!"http".equals(scheme) && !"https".equals(scheme)) || TextUtils.isEmpty(host)) {
            TncLogger.log("TNCReplaceManager", "filterUrl", "TNC host is bad");
            return url;
        }
        Map<String, String> hostMap = config.hostReplaceMap;
        if (hostMap == null || !hostMap.containsKey(host)) {
            TncLogger.log("TNCReplaceManager", "filterUrl", "TNC host not match 1");
            return url;
        }
        String mappedHost = hostMap.get(host);
        if (TextUtils.isEmpty(mappedHost)) {
            TncLogger.log("TNCReplaceManager", "filterUrl", "TNC host not match 2");
            return url;
        }
        if (isHostOverLimit(host, config)) {
            TncLogger.log("TNCReplaceManager", "filterUrl", "TNC host number of failures over limit");
            return url;
        }
        TncLogger.logValue("TNCReplaceManager", "filterUrl", "match, origin:", url);
        String origin = scheme + "://" + host;
        String target = scheme + "://" + mappedHost;
        if (url.startsWith(origin)) {
            url = url.replaceFirst(origin, target);
        }
        TncLogger.logValue("TNCReplaceManager", "filterUrl", "match, target:", url);
        return url;
    }

    /**
     * Resets the count for host to 0 only if onNetError has recorded it before; other hosts are
     * ignored.
     */
    public void onNetSuccess(String host) {
        TncLogger.logValue("TNCReplaceManager", "onNetSuccess", "host:", host);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!hostErrorCounts.containsKey(host)) {
            TncLogger.log("TNCReplaceManager", "onNetSuccess", "host not in hostReplaceMap");
        } else {
            hostErrorCounts.put(host, 0);
            TncLogger.log("TNCReplaceManager", "onNetSuccess", "host error count reset");
        }
    }

    /**
     * Increments the count only for hosts that appear as a replacement value in hostReplaceMap,
     * starting at 1 for the first error.
     */
    public void onNetError(String host, TncConfig config) {
        TncLogger.logValue("TNCReplaceManager", "onNetError", "host:", host);
        if (config == null || TextUtils.isEmpty(host)) {
            return;
        }
        Map<String, String> hostMap = config.hostReplaceMap;
        if (hostMap != null && hostMap.containsValue(host)) {
            if (hostErrorCounts.get(host) == null) {
                hostErrorCounts.put(host, 1);
            } else {
                int count = hostErrorCounts.get(host);
                hostErrorCounts.put(host, count + 1);
            }
            TncLogger.logValue("TNCReplaceManager", "onNetError", "host error count", hostErrorCounts.get(host));
        } else {
            TncLogger.log("TNCReplaceManager", "onNetError", "host not in hostReplaceMap");
        }
    }
}
