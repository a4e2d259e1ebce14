/*
 * Holds ad placement settings as plain fields filled through setters: one AdSortConfig that groups
 * six per-feed slot configs, plus an int adExpireMin. Each nested class carries the same three
 * ints, firstAdPos, followSep and followAdPos, named like ThemeConfig's fixed getAdFirstPos,
 * getAdFollowSep and getAdFollowPos. Nothing here checks values, so a field never set reads back
 * as 0 and a config object never set reads back as null.
 */
package com.bravavik.android.config;

/** Ad settings of the remote config: the ad slots of each feed. */
public class AdConfig2 {
    /**
     * Null until setAdSort runs, so readers must check it before reaching any feed's slots.
     */
    public AdSortConfig adSort;

    public void setAdSort(AdSortConfig adSort) {
        this.adSort = adSort;
    }

    /**
     * Kept as the raw int the setter receives; no unit conversion or lower bound is applied here,
     * so 0 or a negative value passes through unchanged.
     */
    public int adExpireMin;

    public void setAdExpireMin(int adExpireMin) {
        this.adExpireMin = adExpireMin;
    }

    /**
     * Groups the slot settings by feed; each of its six references stays null until its own setter
     * is called, so one feed may be configured while another is absent.
     */
    public static class AdSortConfig {
        public FeedImageModeConfig feedImageMode;

        public void setFeedImageMode(FeedImageModeConfig feedImageMode) {
            this.feedImageMode = feedImageMode;
        }

        public SudukuConfig suduku;

        public void setSuduku(SudukuConfig suduku) {
            this.suduku = suduku;
        }

        public NewsConfig news;

        public void setNews(NewsConfig news) {
            this.news = news;
        }

        public SmallVideoCardConfig smallVideoCard;

        public void setSmallVideoCard(SmallVideoCardConfig smallVideoCard) {
            this.smallVideoCard = smallVideoCard;
        }

        public VideoDetailRelatedConfig videoDetailRelated;

        public void setVideoDetailRelated(VideoDetailRelatedConfig videoDetailRelated) {
            this.videoDetailRelated = videoDetailRelated;
        }

        public ArticleDetailRelatedConfig articleDetailRelated;

        public void setArticleDetailRelated(ArticleDetailRelatedConfig articleDetailRelated) {
            this.articleDetailRelated = articleDetailRelated;
        }
    }

    /**
     * The three slot numbers for the image-mode feed; the five classes below repeat this shape as
     * separate types, so adding a field to one does not add it to the others.
     */
    public static class FeedImageModeConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }

    public static class SudukuConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }

    public static class NewsConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }

    public static class SmallVideoCardConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }

    /**
     * The video-detail and article-detail related lists get their own copies, independent of the
     * feed configs above.
     */
    public static class VideoDetailRelatedConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }

    public static class ArticleDetailRelatedConfig {
        public int firstAdPos;

        public void setFirstAdPos(int firstAdPos) {
            this.firstAdPos = firstAdPos;
        }

        public int followSep;

        public void setFollowSep(int followSep) {
            this.followSep = followSep;
        }

        public int followAdPos;

        /**
         * Assignment only; repeated calls keep just the last value.
         */
        public void setFollowAdPos(int followAdPos) {
            this.followAdPos = followAdPos;
        }
    }
}
