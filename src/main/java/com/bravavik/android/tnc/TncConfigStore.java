package com.bravavik.android.tnc;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavik.android.config.TncConfig;
import com.bravavik.android.provider.AppInfoProvider;
import com.bravavik.android.util.TncLogger;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The domains config, kept in the app's preferences so that every process reads the one that the
 * main process fetched. The config server answers {"message": "success", "data": {"host_replace_map":
 * {host: replacement}, "local_enabled": bool, "probe_enabled": bool}}.
 */
public class TncConfigStore {
    private static final String KEY = "tnc_config";
    private final AppInfoProvider appInfo;
    private volatile TncConfig config;

    public TncConfigStore(AppInfoProvider appInfo) {
        this.appInfo = appInfo;
    }

    private SharedPreferences prefs() {
        return appInfo.getContext().getSharedPreferences("ttnet_tnc_config", Context.MODE_PRIVATE);
    }

    public void init() {
        reload();
    }

    /** Reads the stored config again (null until one was fetched). */
    public void reload() {
        String stored = prefs().getString(KEY, null);
        try {
            config = stored == null ? null : parse(new JSONObject(stored));
        } catch (Exception e) {
            TncLogger.logError("TNCConfigHandler", "reload", "bad stored config", e);
        }
    }

    /** Applies and stores a fetched answer's data; an answer without it changes nothing. */
    public void update(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null) return;
        config = parse(data);
        prefs().edit().putString(KEY, data.toString()).apply();
    }

    public TncConfig getConfig() {
        return config;
    }

    private static TncConfig parse(JSONObject data) {
        TncConfig parsed = new TncConfig();
        parsed.localEnabled = data.optBoolean("local_enabled");
        parsed.probeEnabled = data.optBoolean("probe_enabled");
        JSONObject hosts = data.optJSONObject("host_replace_map");
        if (hosts != null) {
            for (Iterator<String> it = hosts.keys(); it.hasNext(); ) {
                String host = it.next();
                parsed.hostReplaceMap.put(host, hosts.optString(host));
            }
        }
        return parsed;
    }
}
