// Stand-in for ByteDance's content SDK (DP SDK, closed): a view pager that pages up and down.
// r() adds a page listener, u() moves to the next page.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, (View page, float position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
    }

    public void r(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void u(boolean smooth) {
        if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) setCurrentItem(getCurrentItem() + 1, smooth);
    }

    /** A vertical swipe is handed to the pager as a horizontal one. */
    private MotionEvent swap(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swap(ev));
    }
}
