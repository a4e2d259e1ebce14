package com.mx.mitefen.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] dp between the cells of a grid; with [includeEdge] also before the first
 * and after the last column. Rows that take the whole width (group headers) get only the edges.
 */
class GridItemDecoration(private val spacing: Float, private val includeEdge: Boolean = false) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (spacing * view.resources.displayMetrics.density).toInt()
        val manager = parent.layoutManager
        val params = view.layoutParams
        if (manager !is GridLayoutManager || params !is GridLayoutManager.LayoutParams) {
            outRect.bottom = space
            return
        }
        val spanCount = manager.spanCount
        if (params.spanSize >= spanCount) {
            if (includeEdge) {
                outRect.left = space
                outRect.right = space
            }
            return
        }
        val column = params.spanIndex
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
        }
        outRect.bottom = space
    }
}
