/*
 * Holds a mutable set of options (enabled flag, key, tag, value) with fluent setters. New
 * instances come only from create, which leaves enabled false and all strings null, or from
 * copyOf, which copies the four fields of another instance, or starts blank when given null.
 */
package com.bravavik.android.digg;

import androidx.annotation.Nullable;

public class OptionsBuilder {
    public boolean enabled = false;
    public String  key;
    public String  tag;
    public String value;

    /**
     * Private so that instances are made only through the two factories. The copy is shallow and
     * shares the String references.
     */
    private OptionsBuilder(@Nullable OptionsBuilder builder) {
        if (builder != null) {
            this.key = builder.key;
            this.value = builder.value;
            this.enabled = builder.enabled;
            this.tag = builder.tag;
        }
    }

    public static OptionsBuilder create() {
        return new OptionsBuilder(null);
    }

    public static OptionsBuilder copyOf(@Nullable OptionsBuilder options) {
        return new OptionsBuilder(options);
    }


    /**
     * Each setter returns this so calls can be chained. The fields are also public and can be
     * assigned directly.
     */
    public OptionsBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public OptionsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public OptionsBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public OptionsBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }



}
