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

    /** The news list's text: sizes in sp, colours as #RRGGBB; its pictures' corner radius in px. */
    public float getTitleTextSize() {
        return 17f;
    }

    public String getTitleTextColor() {
        return "#222222";
    }

    public float getSourceTextSize() {
        return 12f;
    }

    public String getSourceTextColor() {
        return "#999999";
    }

    public float getCommentTextSize() {
        return 12f;
    }

    public String getCommentTextColor() {
        return "#999999";
    }

    public float getCornerRadius() {
        return 8f;
    }

    /** The article page's expand button. */
    public String getBackgroundColor() {
        return "#F04142";
    }

    public String getFontColor() {
        return "#FFFFFF";
    }

    /** The related lists' ad slots: an article's after the 3rd item, then after 5 more, then every 4; a video's the same. */
    public int getRelatedAdFirstPos() {
        return 3;
    }

    public int getRelatedAdFollowSep() {
        return 4;
    }

    public int getRelatedAdFollowPos() {
        return 5;
    }

    public int getVideoRelatedAdFirstPos() {
        return 3;
    }

    public int getVideoRelatedAdFollowSep() {
        return 4;
    }

    public int getVideoRelatedAdFollowPos() {
        return 5;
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

    /** The video page's related list: this many news until "look more" shows the rest. */
    public int getRelatedMaxShow() {
        return 5;
    }
}
