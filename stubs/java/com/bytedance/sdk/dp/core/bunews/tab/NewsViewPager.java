// Stand-in for ByteDance's content SDK (DP SDK, closed): the news tabs' pager.
package com.bytedance.sdk.dp.core.bunews.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NewsViewPager extends ViewPager {
    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
