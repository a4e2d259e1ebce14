package com.bravavik.android.monitor;

import com.bravavik.android.api.FocusCallback;
import com.bravavik.android.config.TncConfig;
import com.bravavik.android.provider.AppInfoProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts each server's failures in a row (errors and 5xx answers); the third asks for a new domains
 * config (held to the refresh gap) and starts the count again. Any other answer clears it.
 */
public class LocalRecordManager {
    private static final int ERROR_LIMIT = 3;
    private final Map<String, Integer> errors = new HashMap<>();
    private FocusCallback callback;

    public LocalRecordManager(AppInfoProvider appInfo) {
    }

    public void setCallback(FocusCallback callback) {
        this.callback = callback;
    }

    public synchronized void recordError(String path, String ip, TncConfig config) {
        String key = String.valueOf(ip);
        int count = errors.containsKey(key) ? errors.get(key) + 1 : 1;
        errors.put(key, count >= ERROR_LIMIT ? 0 : count);
        if (count >= ERROR_LIMIT && callback != null) callback.onRefreshNeeded(false);
    }

    public synchronized void recordResponse(int code, String path, String ip, TncConfig config) {
        if (code >= 500) {
            recordError(path, ip, config);
        } else {
            errors.remove(String.valueOf(ip));
        }
    }
}
