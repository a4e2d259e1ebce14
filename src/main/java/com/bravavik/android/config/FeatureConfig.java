/*
 * Six feature switches held as ints rather than booleans, each set by a plain setter; the class
 * attaches no meaning to particular values, so callers decide how 0 and non-zero are read.
 */
package com.bravavik.android.config;

/** Feature switches of the remote config. */
public class FeatureConfig {
    public int enableLike;

    public void setEnableLike(int enableLike) {
        this.enableLike = enableLike;
    }

    public int enableComment;

    public void setEnableComment(int enableComment) {
        this.enableComment = enableComment;
    }

    public int enableShare;

    public void setEnableShare(int enableShare) {
        this.enableShare = enableShare;
    }

    public int enableContinuousPlay;

    public void setEnableContinuousPlay(int enableContinuousPlay) {
        this.enableContinuousPlay = enableContinuousPlay;
    }

    public int innerEnterClose;

    public void setInnerEnterClose(int innerEnterClose) {
        this.innerEnterClose = innerEnterClose;
    }

    /**
     * Unset switches, this one included, stay at the int default 0.
     */
    public int enableWhiteScreen;

    public void setEnableWhiteScreen(int enableWhiteScreen) {
        this.enableWhiteScreen = enableWhiteScreen;
    }
}
