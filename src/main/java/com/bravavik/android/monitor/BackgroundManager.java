package com.bravavik.android.monitor;

import com.bravavik.android.provider.AppInfoProvider;

/** Asks for the domains config, held to the refresh gap, each time the app goes to the background. */
public class BackgroundManager extends FocusManager {

    public BackgroundManager(AppInfoProvider appInfo) {
        super(appInfo);
    }

    @Override
    protected void onForeground() {
    }

    @Override
    protected void onBackground() {
        if (callback != null) callback.onRefreshNeeded(false);
    }
}
