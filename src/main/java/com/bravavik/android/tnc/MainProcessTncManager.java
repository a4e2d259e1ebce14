/*
 * Connects the main-process TNC parts: a config store, a refresher that fetches new config, a host
 * replacer, and four monitors that ask for refreshes. init must run before the other methods,
 * because they dereference the fields it sets. Refreshed JSON is written into the store, and the
 * host error counts are cleared. filterUrl rewrites outgoing URLs from the current config. onError
 * and onResponse feed request outcomes back into local recording, probing and the replacer's error
 * counts.
 */
package com.bravavik.android.tnc;

import android.text.TextUtils;

import com.bravavik.android.api.ConfigRefreshCallback;
import com.bravavik.android.api.FocusCallback;
import com.bravavik.android.api.TncManager;
import com.bravavik.android.config.TncConfig;
import com.bravavik.android.monitor.BackgroundManager;
import com.bravavik.android.monitor.FocusManager;
import com.bravavik.android.monitor.LocalRecordManager;
import com.bravavik.android.monitor.ProbeManager;
import com.bravavik.android.net.TncRequest;
import com.bravavik.android.net.TncResponse;
import com.bravavik.android.provider.AppInfoProvider;
import com.bravavik.android.util.TncLogger;
import com.bravavik.android.utils.AppUtil;

import org.json.JSONObject;

import java.net.URL;

/**
 * main进程的TNC管理类
 */
public class MainProcessTncManager implements TncManager {
    private TncConfigStore configStore;
    private ConfigRefreshManager configRefresher;
    private HostReplaceManager replaceManager;
    private ProbeManager probeManager;
    private LocalRecordManager localRecordManager;
    private FocusManager focusManager;
    private BackgroundManager backgroundManager;
    private AppInfoProvider appInfo;

    @Override
    public TncManager init(AppInfoProvider appInfoProvider) {
        appInfo = appInfoProvider;
        configStore = new TncConfigStore(appInfoProvider);
        configStore.init();
        configRefresher = new ConfigRefreshManager(appInfoProvider);
        // On a successful refresh the new config is stored first, then error counts are cleared so
        // replacement hosts start fresh against the new map.
        configRefresher.setRefreshCallback(new ConfigRefreshCallback() {
            @Override
            public void onConfigRefreshed(JSONObject data) {
                if (configStore != null) {
                    configStore.update(data);
                }
                if (replaceManager != null) {
                    replaceManager.clearErrorCounts();
                }
            }
        });
        replaceManager = new HostReplaceManager();
        // One callback is shared by all four monitors. isFocus is passed on as isImmediate, so
        // true skips the three-minute throttle.
        FocusCallback focusCallback = new FocusCallback() {
            @Override
            public void onRefreshNeeded(boolean isFocus) {
                if (configRefresher != null) {
                    configRefresher.refreshConfig(isFocus);
                }
            }
        };
        (probeManager = new ProbeManager(appInfoProvider)).setCallback(focusCallback);
        (localRecordManager = new LocalRecordManager(appInfoProvider)).setCallback(focusCallback);
        (focusManager = new FocusManager(appInfoProvider)).setCallback(focusCallback);
        (backgroundManager = new BackgroundManager(appInfo)).setCallback(focusCallback);
        return this;
    }

    @Override
    public String filterUrl(String url) {
        // If getConfig returns null, HostReplaceManager.filterUrl returns the URL unchanged.
        return replaceManager.filterUrl(url, configStore.getConfig());
    }

    @Override
    public void onError(TncRequest request, Throwable e) {
        if (request == null) {
            return;
        }
        if (!AppUtil.isNetworkAvailable(appInfo.getContext())) {
            TncLogger.log("MainProcessTNCManager", "onError", "no internet connection");
            return;
        }
        TncConfig config = configStore.getConfig();
        if (config == null) {
            return;
        }
        // A URL that cannot be parsed is logged and the error is dropped.
        URL url = null;
        try {
            url = new URL(request.getUrl());
        } catch (Exception ex) {
            TncLogger.logError("MainProcessTNCManager", "onError", "new URL exception", ex);
        }
        if (url == null) {
            return;
        }
        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String ip = request.getIp();
        TncLogger.logValue("MainProcessTNCManager", "onError", "new URL ", url);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            TncLogger.logValue("MainProcessTNCManager", "onError", "scheme is error", scheme);
            return;
        }
        // Local error recording depends on config.localEnabled, but the host error count below is
        // updated either way.
        if (!config.localEnabled) {
            TncLogger.log("MainProcessTNCManager", "onError", "local disable");
        } else {
            TncLogger.log("MainProcessTNCManager", "onError", "local enable");
            localRecordManager.recordError(path, ip, configStore.getConfig());
        }
        replaceManager.onNetError(host, configStore.getConfig());
    }

    @Override
    public void onResponse(TncRequest request, TncResponse response) {
        if (request == null || response == null) {
            return;
        }
        TncConfig config = configStore.getConfig();
        if (config == null) {
            return;
        }
        URL url = null;
        try {
            url = new URL(request.getUrl());
        } catch (Exception ex) {
            TncLogger.logError("MainProcessTNCManager", "onResponse", "new URL exception", ex);
        }
        if (url == null) {
            return;
        }
        String scheme = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String ip = request.getIp();
        int code = response.getCode();
        TncLogger.logValues("MainProcessTNCManager", "onResponse", url, ip, code);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            TncLogger.logValue("MainProcessTNCManager", "onResponse", "scheme is error", scheme);
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            TncLogger.log("MainProcessTNCManager", "onResponse", "ip is empty");
            return;
        }
        // Probing and local recording are each gated by their own config flag; afterwards the
        // host's error count is reset if it is tracked.
        if (config.probeEnabled) {
            TncLogger.log("MainProcessTNCManager", "onResponse", "probe Enable");
            probeManager.handleResponse(response, config);
        } else {
            TncLogger.log("MainProcessTNCManager", "onResponse", "probe disable");
        }
        if (!config.localEnabled) {
            TncLogger.log("MainProcessTNCManager", "onResponse", "local disable");
        } else {
            TncLogger.log("MainProcessTNCManager", "onResponse", "local Enable ");
            localRecordManager.recordResponse(code, path, ip, config);
        }
        replaceManager.onNetSuccess(host);
    }
}
