package com.bravavik.android.utils;

/** Argument checks that fail with the given message. */
public final class ParamChecker {
    public static void checkNotNull(Object value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
    }
}
