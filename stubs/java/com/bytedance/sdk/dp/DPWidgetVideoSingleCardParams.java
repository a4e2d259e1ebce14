// Stand-in for ByteDance's content SDK (DP SDK, closed): the single video card's settings.
package com.bytedance.sdk.dp;

public final class DPWidgetVideoSingleCardParams {
    public boolean mIsHidePlay;
    public boolean mIsHideTitle;
    public boolean mIsHideBottomInfo;
    public String mVideoCardInnerAdCodeId;
    public IDPAdListener mAdListener;
    public IDPVideoCardListener mListener;

    private DPWidgetVideoSingleCardParams() {
    }

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }
}
