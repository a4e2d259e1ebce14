/*
 * A ViewPager that reports it cannot scroll horizontally for any direction value.
 */
package com.mx.mitefen.component

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {
    /**
     * 是否可以横向滑动
     * true 可以滑动
     * false 禁止滑动
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }
}
