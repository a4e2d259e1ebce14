// Stand-in for ByteDance's content SDK (DP SDK, closed): the video card's settings.
package com.bytedance.sdk.dp;

import android.app.Activity;

public final class DPWidgetVideoCardParams {
    public Activity mActivity;
    public String mVideoCardAdCodeId;
    public IDPAdListener mAdListener;
    public IDPVideoCardListener mListener;

    private DPWidgetVideoCardParams() {
    }

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }
}
