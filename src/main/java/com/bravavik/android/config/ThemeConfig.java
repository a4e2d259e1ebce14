package com.bravavik.android.config;

/**
 * The widgets' look and ad-slot settings. The draw feed puts an ad slot after the 3rd video, then
 * after 5 more, then every 4.
 */
public final class ThemeConfig {
    private static final ThemeConfig INSTANCE = new ThemeConfig();

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCloseIconFromLayout() {
        return false;
    }

    public boolean isAutoPlayNext() {
        return false;
    }

    public boolean isMuteEnabled() {
        return false;
    }

    public int getBottomMarginDp() {
        return 0;
    }

    public float getMusicTextSize() {
        return 12f;
    }

    public int getDrawAdFirstPos() {
        return 3;
    }

    public int getDrawAdFollowSep() {
        return 4;
    }

    public int getDrawAdFollowPos() {
        return 5;
    }
}
