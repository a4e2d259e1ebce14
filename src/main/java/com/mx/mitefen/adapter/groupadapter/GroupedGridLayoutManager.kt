package com.mx.mitefen.adapter.groupadapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid for a [GroupedRecyclerViewAdapter]: headers, footers and the empty view take a whole
 * row, children one cell each.
 */
class GroupedGridLayoutManager(
    context: Context,
    spanCount: Int,
    private val adapter: GroupedRecyclerViewAdapter?
) : GridLayoutManager(context, spanCount) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val groupAdapter = adapter ?: return 1
                return if (groupAdapter.getPositionType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                    1
                } else {
                    this@GroupedGridLayoutManager.spanCount
                }
            }
        }
    }
}
