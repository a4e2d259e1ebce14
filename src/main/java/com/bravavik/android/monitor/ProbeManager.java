package com.bravavik.android.monitor;

import com.bravavik.android.api.FocusCallback;
import com.bravavik.android.config.TncConfig;
import com.bravavik.android.net.TncResponse;
import com.bravavik.android.provider.AppInfoProvider;

/** Reads the servers' probe header: a response that says the domains changed asks for the config at once. */
public class ProbeManager {
    private FocusCallback callback;

    public ProbeManager(AppInfoProvider appInfo) {
    }

    public void setCallback(FocusCallback callback) {
        this.callback = callback;
    }

    public void handleResponse(TncResponse response, TncConfig config) {
        String probe = response.getHeaders() == null ? null : response.getHeaders().get("tnc-probe");
        if ("1".equals(probe) && callback != null) callback.onRefreshNeeded(true);
    }
}
