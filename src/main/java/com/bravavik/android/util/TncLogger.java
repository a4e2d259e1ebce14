/*
 * Builds "method: message" lines and hands them to Logger2 under the given tag. The three log
 * variants print only while Logger2.debug is on. logError goes to warn together with the
 * throwable, which prints regardless of that flag.
 */
package com.bravavik.android.util;

import com.bravavik.android.utils.Logger2;

import java.util.Arrays;

/** The TNC's log lines: tag, the method that logs, then the message. */
public final class TncLogger {

    public static void log(String tag, String method, String msg) {
        Logger2.d(tag, method + ": " + msg);
    }

    public static void logValue(String tag, String method, String msg, Object value) {
        Logger2.d(tag, method + ": " + msg + " " + value);
    }

    public static void logValues(String tag, String method, Object... values) {
        // The values 1, null and "a" give "method: [1, null, a]".
        Logger2.d(tag, method + ": " + Arrays.toString(values));
    }

    public static void logError(String tag, String method, String msg, Throwable e) {
        Logger2.warn(tag, method + ": " + msg, e);
    }
}
