package com.bravavik.android.provider;

import android.content.Context;
import android.location.Address;

/** What the TNC sends with its config request, and the servers it asks. */
public interface AppInfoProvider {
    Context getContext();

    Address getLocationAddress(Context context);

    boolean isSdkMode();

    String getAppId();

    int getVersionCode();

    String getChannel();

    String getCustomInfo();

    String[] getConfigServers();
}
