/*
 * Device fields for requests. The Android ID from secure settings backs the device id, the open
 * UDID and the install id alike; the OS version, model and brand come from Build, and the IMSI is
 * an empty string.
 */
package com.bravavik.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.bravavik.android.core.AdContext;

/** Device fields sent with content requests. */
public final class DeviceInfo {
    public static String getDeviceId() {
        // This needs AdContext to hold a context. A missing setting becomes an empty string, never
        // null.
        String id = Settings.Secure.getString(AdContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOpenUdid() {
        return getDeviceId();
    }

    public static String getImsi() {
        return "";
    }

    public static String getInstallId() {
        return getDeviceId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** 1 for a tablet, 0 for a phone. */
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size constants are ordered, so large and xlarge layouts give 1, while small,
        // normal and undefined give 0.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }
}
