// Stand-in for ByteDance's content SDK (DP SDK, closed): the detail page's scroller over its title,
// web views, ads and related list, telling a listener of each vertical scroll.
package com.bytedance.sdk.dp.core.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class DPScrollerLayout extends ScrollView {
    /** A vertical scroll: the layout, its scroll x, its new and its old scroll y. */
    public interface f {
        void a(View view, int scrollX, int scrollY, int oldScrollY);
    }

    private f listener;

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVerticalScrollChangeListener(f listener) {
        this.listener = listener;
    }

    /** Lays the content out again (a web view's height changed). */
    public void o() {
        requestLayout();
    }

    public int getOwnScrollY() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && t != oldt) listener.a(this, l, t, oldt);
    }
}
