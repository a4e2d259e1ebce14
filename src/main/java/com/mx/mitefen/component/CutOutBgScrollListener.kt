/*
 * When scrolling settles, this listener reads the first fully visible item of each column. If item
 * 1 tops either column, it has the staggered manager recompute span assignments, which re-lays out
 * the columns.
 */
package com.mx.mitefen.component

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class CutOutBgScrollListener(private val spanCount: Int, private val manager: StaggeredGridLayoutManager): RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // One slot per span; the check below reads indexes 0 and 1, so spanCount must be at least
        // 2.
        val firstVisibleItemPositions: IntArray = IntArray(spanCount)
        manager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions)
        // Once scrolling stops with item 1 first in a column, reassign the spans
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (firstVisibleItemPositions[0] == 1 || firstVisibleItemPositions[1] == 1) {
                manager.invalidateSpanAssignments()
            }
        }
    }
}
