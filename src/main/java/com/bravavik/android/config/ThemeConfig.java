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

    /** The news channels the tabs show, until the server's style config names others. */
    private final java.util.List<StyleConfig.CateItem> channels = new java.util.ArrayList<>(
            java.util.Collections.singletonList(new StyleConfig.CateItem("推荐", "__all__")));

    public java.util.List<StyleConfig.CateItem> getChannels() {
        return channels;
    }

    /** The single video card's cover: its corner radius in px, and whether it is shown whole. */
    public float getCoverCornerRadius() {
        return 12f;
    }

    public boolean isCoverCenterInside() {
        return false;
    }

    /** The grid: its text colours, and its ad slots after the 4th video, then after 6 more, then every 6. */
    public int getDescColor() {
        return 0xFFFFFFFF;
    }

    public int getAuthorColor() {
        return 0xFFDDDDDD;
    }

    public int getAdFirstPos() {
        return 4;
    }

    public int getAdFollowSep() {
        return 6;
    }

    public int getAdFollowPos() {
        return 6;
    }

    public String getIndicatorColor() {
        return "#F04142";
    }

    /** The video cards' ad slots: after the 3rd card, then after 5 more, then every 4. */
    public int getFirstAdIndex() {
        return 3;
    }

    public int getFollowSeparation() {
        return 4;
    }

    public int getFollowStartIndex() {
        return 5;
    }
}
