/*
 * Each open call builds a new wrapper over the private preference file of that name, taken from
 * AdContext's context, so AdContext must be set first. Writes use apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.bravavik.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavik.android.core.AdContext;

/** A named preference file of the content feed. */
public final class PrefsStore {
    private final SharedPreferences sp;

    private PrefsStore(String name) {
        sp = AdContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsStore open(String name) {
        return new PrefsStore(name);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public long getLong(String key) {
        // Missing keys read as 0 for numbers, and as null for strings unless a default is given.
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public int getInt(String key) {
        // A key stored with another type makes the getter throw ClassCastException.
        return sp.getInt(key, 0);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void clear() {
        // Removes every key in this one file only.
        sp.edit().clear().apply();
    }
}
