/*
 * Reduces the active network to a code: 0 none, 1 Wi-Fi, 2 other. The other two methods turn that
 * code into a boolean or a name.
 */
package com.bravavik.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network state: 0 none, 1 Wi-Fi, 2 mobile. */
public final class AppUtil {
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as 2 and named
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getAppCode(Context context) {
        switch (getNetworkType(context)) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "none";
        }
    }
}
