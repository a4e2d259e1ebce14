// Stand-in for ByteDance's content SDK (DP SDK, closed): the feed's pull-to-refresh / load-more
// frame. It lays out its content and keeps its switches and states; pulling up at the end of the
// content asks the load listener for more.
package com.bytedance.sdk.dp.core.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DPRefreshLayout extends FrameLayout {
    public interface i {
        void a();
    }

    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private i loadListener;
    private float downY;

    public DPRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanSecondFloor(boolean can) {
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public void setOnLoadListener(i listener) {
        loadListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_UP && loadEnable && !loading && loadListener != null
                && downY - ev.getY() > getHeight() / 4f && getChildCount() > 0 && !getChildAt(0).canScrollVertically(1)
                && !canPageOn()) {
            loading = true;
            loadListener.a();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPageOn() {
        if (!(getChildAt(0) instanceof androidx.viewpager.widget.ViewPager)) return false;
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) getChildAt(0);
        return pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1;
    }
}
