package com.bravavik.android.util;

import android.net.Uri;

/** A URL with query parameters added one by one; a null value is left out. */
public final class UrlBuilder {
    private final Uri.Builder builder;

    public UrlBuilder(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public UrlBuilder addStringParam(String name, String value) {
        if (value != null) builder.appendQueryParameter(name, value);
        return this;
    }

    public UrlBuilder addIntParam(String name, int value) {
        return addStringParam(name, String.valueOf(value));
    }

    public UrlBuilder addDoubleParam(String name, double value) {
        return addStringParam(name, String.valueOf(value));
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}
