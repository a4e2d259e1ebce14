/*
 * A lighter TncManager for other processes. It rewrites URLs from a config store but creates no
 * refresher. Its focus and background monitors only trigger configStore.reload. onError and
 * onResponse do nothing, so error counts are never raised here and no replacement host is skipped
 * for failures.
 */
package com.bravavik.android.tnc;

import com.bravavik.android.api.FocusCallback;
import com.bravavik.android.api.TncManager;
import com.bravavik.android.monitor.BackgroundManager;
import com.bravavik.android.monitor.FocusManager;
import com.bravavik.android.net.TncRequest;
import com.bravavik.android.net.TncResponse;
import com.bravavik.android.provider.AppInfoProvider;

public class SubProcessTncManager implements TncManager {
    private TncConfigStore configStore;
    private HostReplaceManager replaceManager;
    private FocusManager focusManager;
    private BackgroundManager backgroundManager;

    @Override
    public TncManager init(AppInfoProvider appInfoProvider) {
        configStore = new TncConfigStore(appInfoProvider);
        replaceManager = new HostReplaceManager();
        // A refresh signal reloads the stored config instead of requesting it from a server, and
        // isFocus is ignored.
        FocusCallback focusCallback = new FocusCallback() {
            @Override
            public void onRefreshNeeded(boolean isFocus) {
                if (configStore != null) {
                    configStore.reload();
                }
            }
        };
        (focusManager = new FocusManager(appInfoProvider)).setCallback(focusCallback);
        (backgroundManager = new BackgroundManager(appInfoProvider)).setCallback(focusCallback);
        return this;
    }

    @Override
    public String filterUrl(String url) {
        return replaceManager.filterUrl(url, configStore.getConfig());
    }

    /**
     * Request outcomes are discarded in this process, so nothing is recorded and no error is
     * counted.
     */
    @Override
    public void onError(TncRequest request, Throwable e) {
    }

    @Override
    public void onResponse(TncRequest request, TncResponse response) {
    }
}
