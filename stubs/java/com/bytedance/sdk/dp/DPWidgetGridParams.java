// Stand-in for ByteDance's content SDK (DP SDK, closed): the grid widget's settings.
package com.bytedance.sdk.dp;

public final class DPWidgetGridParams {
    public String mGridAdCodeId;
    public IDPAdListener mAdListener;
    public IDPGridListener mListener;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }
}
