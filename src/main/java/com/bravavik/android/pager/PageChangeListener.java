/*
 * Callbacks for page scroll state, scroll progress with a pixel offset, and page selection.
 */
package com.bravavik.android.pager;

import androidx.annotation.Px;

public interface PageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    void onPageSelected(int position);
}
