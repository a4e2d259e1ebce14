package com.bravavik.android.utils;

import com.bravavik.android.core.SignConfig;

/** The partner value sent with content requests: the given one, else the configured partner. */
public final class ParamEncoder {
    public static String encode(String partner) {
        String value = partner == null ? SignConfig.partner : partner;
        return value == null ? "" : value;
    }
}
