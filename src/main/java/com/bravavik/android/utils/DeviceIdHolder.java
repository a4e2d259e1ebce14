package com.bravavik.android.utils;

/** The device id that the app log reported, sent with content requests once known. */
public final class DeviceIdHolder {
    private static volatile String did;

    public static void setDid(String value) {
        did = value;
    }

    public static String getDid() {
        return did;
    }
}
