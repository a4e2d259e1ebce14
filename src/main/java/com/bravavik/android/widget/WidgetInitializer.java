package com.bravavik.android.widget;

import com.bravavik.android.config.ThemeConfig;

/** Loads the widgets' settings before the first widget is made. */
public final class WidgetInitializer {
    public static void init() {
        ThemeConfig.getInstance();
    }
}
