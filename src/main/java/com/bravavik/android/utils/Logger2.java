/*
 * Only the d and debug methods depend on the static flag; info, warn and error always reach
 * logcat. The flag starts false, so debug lines are silent until it is set.
 */
package com.bravavik.android.utils;

import android.util.Log;

/** The content feed's log; debug lines only when the SDK config asks for them. */
public final class Logger2 {
    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void d(String msg) {
        // Methods without a tag use "Logger2" as the tag.
        d("Logger2", msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i("Logger2", msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
