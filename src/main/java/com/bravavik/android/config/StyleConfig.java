/*
 * Gathers style settings in one holder: a growing list of CateItem channel entries, three nested
 * groups (colours as strings, font sizes and cover settings as ints) and two loose ints. Apart
 * from the list, every member is a public field paired with a setter that overwrites it, so the
 * last call wins and unset parts read as null or 0. ThemeConfig's default channel list is built
 * from the same CateItem type.
 */
package com.bravavik.android.config;

/** Style settings of the remote config: channels, colours, font sizes, covers. */
public class StyleConfig {
    /**
     * Final, so the list object is never replaced; because it is public and mutable, callers can
     * still change its contents directly.
     */
    public final java.util.List<CateItem> cateItems = new java.util.ArrayList<>();

    /**
     * Appends in call order with no duplicate or null check, so adding the same channel twice
     * lists it twice.
     */
    public void addCateItem(CateItem item) {
        cateItems.add(item);
    }

    /**
     * Null until setColor runs; the nested fields are raw strings rather than parsed colours, so
     * nothing here rejects a malformed value.
     */
    public ColorConfig color;

    public void setColor(ColorConfig color) {
        this.color = color;
    }

    public FontSizeConfig fontSize;

    public void setFontSize(FontSizeConfig fontSize) {
        this.fontSize = fontSize;
    }

    public CoverConfig cover;

    public void setCover(CoverConfig cover) {
        this.cover = cover;
    }

    /**
     * Kept as an int under the name as it stands; no boolean conversion happens here.
     */
    public int isNotach;

    public void setIsNotach(int isNotach) {
        this.isNotach = isNotach;
    }

    public int offsetDownward;

    public void setOffsetDownward(int offsetDownward) {
        this.offsetDownward = offsetDownward;
    }

    /**
     * Twelve string fields, with notice and back pairs for several states; each setter stores the
     * reference it gets, null included.
     */
    public static class ColorConfig {
        public String topCateHighlight;

        public void setTopCateHighlight(String topCateHighlight) {
            this.topCateHighlight = topCateHighlight;
        }

        public String topCateUnderline;

        public void setTopCateUnderline(String topCateUnderline) {
            this.topCateUnderline = topCateUnderline;
        }

        public String connectFailNotice;

        public void setConnectFailNotice(String connectFailNotice) {
            this.connectFailNotice = connectFailNotice;
        }

        public String connectFailBack;

        public void setConnectFailBack(String connectFailBack) {
            this.connectFailBack = connectFailBack;
        }

        public String loading;

        public void setLoading(String loading) {
            this.loading = loading;
        }

        public String freshNotice;

        public void setFreshNotice(String freshNotice) {
            this.freshNotice = freshNotice;
        }

        public String freshBack;

        public void setFreshBack(String freshBack) {
            this.freshBack = freshBack;
        }

        public String cancelFoldNotice;

        public void setCancelFoldNotice(String cancelFoldNotice) {
            this.cancelFoldNotice = cancelFoldNotice;
        }

        public String cancelFoldBack;

        public void setCancelFoldBack(String cancelFoldBack) {
            this.cancelFoldBack = cancelFoldBack;
        }

        /**
         * The feedSingle colours share their names with FontSizeConfig's feedSingle sizes but are
         * separate fields of a separate type.
         */
        public String feedSingleTitle;

        public void setFeedSingleTitle(String feedSingleTitle) {
            this.feedSingleTitle = feedSingleTitle;
        }

        public String feedSingleSource;

        public void setFeedSingleSource(String feedSingleSource) {
            this.feedSingleSource = feedSingleSource;
        }

        public String feedSingleComment;

        public void setFeedSingleComment(String feedSingleComment) {
            this.feedSingleComment = feedSingleComment;
        }
    }

    /**
     * Nine int sizes; no unit is attached or converted here, and an unset one reads 0.
     */
    public static class FontSizeConfig {
        public int sudukuTitle;

        public void setSudukuTitle(int sudukuTitle) {
            this.sudukuTitle = sudukuTitle;
        }

        public int sudukuAutherName;

        public void setSudukuAutherName(int sudukuAutherName) {
            this.sudukuAutherName = sudukuAutherName;
        }

        public int feedImageModeTitle;

        public void setFeedImageModeTitle(int feedImageModeTitle) {
            this.feedImageModeTitle = feedImageModeTitle;
        }

        public int feedImageModeAutherName;

        public void setFeedImageModeAutherName(int feedImageModeAutherName) {
            this.feedImageModeAutherName = feedImageModeAutherName;
        }

        public int feedImageModeRing;

        public void setFeedImageModeRing(int feedImageModeRing) {
            this.feedImageModeRing = feedImageModeRing;
        }

        public int feedImageModeMusic;

        public void setFeedImageModeMusic(int feedImageModeMusic) {
            this.feedImageModeMusic = feedImageModeMusic;
        }

        public int feedSingleTitle;

        public void setFeedSingleTitle(int feedSingleTitle) {
            this.feedSingleTitle = feedSingleTitle;
        }

        public int feedSingleSource;

        public void setFeedSingleSource(int feedSingleSource) {
            this.feedSingleSource = feedSingleSource;
        }

        public int feedSingleComment;

        public void setFeedSingleComment(int feedSingleComment) {
            this.feedSingleComment = feedSingleComment;
        }
    }

    public static class CoverConfig {
        public int feedSinglePt;

        public void setFeedSinglePt(int feedSinglePt) {
            this.feedSinglePt = feedSinglePt;
        }

        public int shortVideoSinglePt;

        public void setShortVideoSinglePt(int shortVideoSinglePt) {
            this.shortVideoSinglePt = shortVideoSinglePt;
        }

        public int shortVideoSingleStyle;

        public void setShortVideoSingleStyle(int shortVideoSingleStyle) {
            this.shortVideoSingleStyle = shortVideoSingleStyle;
        }
    }

    /**
     * An immutable pair of a display name and a category key; both fields are final and set only
     * by the constructor.
     */
    public static class CateItem {
        public final String name;
        public final String category;

        public CateItem(String name, String category) {
            this.name = name;
            this.category = category;
        }

        /**
         * Returns name under another label, so a caller asking for the title gets the
         * constructor's first argument.
         */
        public String getTitle() {
            return name;
        }

        /**
         * Returns category, the constructor's second argument; in ThemeConfig's default entry this
         * is "__all__".
         */
        public String getId() {
            return category;
        }
    }
}
