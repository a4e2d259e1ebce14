// Stand-in for ByteDance's content SDK (DP SDK, closed): the news channels' tab strip, a row of
// titles over the pager; a tap selects that channel's page, the shown page's title is underlined
// in the indicator colour.
package com.bytedance.sdk.dp.core.bunews.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class NewsPagerSlidingTab extends LinearLayout {
    /** A channel's tab: its title and channel id. */
    public static class g {
        public final String title;
        public final String id;

        public g(String title, String id) {
            this.title = title;
            this.id = id;
        }
    }

    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private final Paint indicator = new Paint();
    private int indicatorWidth;

    public NewsPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        c adapter = (c) viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(24, 12, 24, 12);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(title);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
                if (listener != null) listener.onPageSelected(position);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRoundCornor(boolean round) {
        indicator.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    public void setEnableIndicatorAnim(boolean enable) {
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        indicator.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
        if (tab != null) {
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            canvas.drawLine(center - indicatorWidth / 2f, getHeight() - 4, center + indicatorWidth / 2f, getHeight() - 4, indicator);
        }
    }
}
