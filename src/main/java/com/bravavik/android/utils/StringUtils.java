package com.bravavik.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.bravavik.android.core.AdContext;

import java.util.Locale;

/** Counts as short text, the clipboard and the app's name, version and user agent. */
public final class StringUtils {
    /** 12345 with 2 decimals reads "1.23w" (ten-thousands), smaller counts as they are. */
    public static String formatCount(long count, int decimals) {
        if (count < 10000) return String.valueOf(count);
        return String.format(Locale.getDefault(), "%." + decimals + "fw", count / 10000.0);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getAppName() {
        Context context = AdContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion() {
        try {
            Context context = AdContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The system's HTTP agent with the content SDK's version after it. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return (agent == null ? "" : agent + " ") + "dpsdk/2.2.1.0";
    }

    public static String getClientVersion() {
        return getAppVersion();
    }

    /** The text cut to at most max characters, "..." marking a cut; null stays null. */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) return text;
        return text.substring(0, max) + "...";
    }
}
