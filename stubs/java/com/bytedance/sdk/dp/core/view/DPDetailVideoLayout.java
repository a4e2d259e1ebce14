// Stand-in for ByteDance's content SDK (DP SDK, closed): the detail page's video frame, 16:9 of
// its width in the page, the whole page in full screen.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DPDetailVideoLayout extends FrameLayout {
    private boolean fullScreen;

    public DPDetailVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Full screen (true) or in the page. */
    public void b(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fullScreen) {
            int height = View.MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
