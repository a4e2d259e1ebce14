// Stand-in for ByteDance's content SDK (DP SDK, closed): the news widgets' settings.
package com.bytedance.sdk.dp;

public final class DPWidgetNewsParams {
    public int mOffscreenPageLimit;
    public String mNewsFirstAdCodeId;
    public String mNewsSecondAdCodeId;
    public String mVideoFirstAdCodeId;
    public String mVideoSecondAdCodeId;
    public String mRelatedAdCodeId;
    public IDPAdListener mAdListener;
    public IDPNewsListener mListener;

    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }
}
