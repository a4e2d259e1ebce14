// Stand-in for ByteDance's content SDK (DP SDK, closed): the draw (vertical video feed) widget's settings.
package com.bytedance.sdk.dp;

import android.view.View;

public final class DPWidgetDrawParams {
    public String mAdCodeId;
    public int mAdOffset;
    public boolean mIsHideClose;
    public boolean mIsShowGuide = true;
    public View.OnClickListener mCloseListener;
    public IDPAdListener mAdListener;
    public IDPDrawListener mListener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String adCodeId) {
        mAdCodeId = adCodeId;
        return this;
    }

    public DPWidgetDrawParams adOffset(int offset) {
        mAdOffset = offset;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        mIsHideClose = hide;
        mCloseListener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }
}
