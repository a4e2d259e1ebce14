/*
 * Four int counts for the content lists, each a public field with a setter that assigns it
 * unchanged; unset counts read 0.
 */
package com.bravavik.android.config;

/** Content counts of the remote config. */
public class ContentConfig {
    public int smallVideoCardSubNum;

    public void setSmallVideoCardSubNum(int smallVideoCardSubNum) {
        this.smallVideoCardSubNum = smallVideoCardSubNum;
    }

    public int articleDetailRelatedNum;

    public void setArticleDetailRelatedNum(int articleDetailRelatedNum) {
        this.articleDetailRelatedNum = articleDetailRelatedNum;
    }

    public int videoDetailRelatedNum;

    public void setVideoDetailRelatedNum(int videoDetailRelatedNum) {
        this.videoDetailRelatedNum = videoDetailRelatedNum;
    }

    /**
     * Stored apart from videoDetailRelatedNum; nothing here keeps the Num value at or below the
     * Total value.
     */
    public int videoDetailRelatedTotal;

    public void setVideoDetailRelatedTotal(int videoDetailRelatedTotal) {
        this.videoDetailRelatedTotal = videoDetailRelatedTotal;
    }
}
