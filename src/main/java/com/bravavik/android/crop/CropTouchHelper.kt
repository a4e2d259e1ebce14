package com.bravavik.android.crop

import android.graphics.PointF
import com.mx.mitefen.component.crop.CropWindowEdgeSelector
import kotlin.math.abs

/** Finds what part of a crop window a touch grabs, and where the touch sits relative to it. */
object CropTouchHelper {

    /**
     * The corner, edge or centre of the window (left, top, right, bottom) within [tolerance]
     * pixels of ([x], [y]), corners first; null when the touch is outside the window.
     */
    fun getTouchedEdgeSelector(
        x: Float, y: Float, left: Float, top: Float, right: Float, bottom: Float, tolerance: Float
    ): CropWindowEdgeSelector? {
        fun near(a: Float, b: Float) = abs(a - b) <= tolerance
        val inX = x >= left - tolerance && x <= right + tolerance
        val inY = y >= top - tolerance && y <= bottom + tolerance
        return when {
            near(x, left) && near(y, top) -> CropWindowEdgeSelector.TOP_LEFT
            near(x, right) && near(y, top) -> CropWindowEdgeSelector.TOP_RIGHT
            near(x, left) && near(y, bottom) -> CropWindowEdgeSelector.BOTTOM_LEFT
            near(x, right) && near(y, bottom) -> CropWindowEdgeSelector.BOTTOM_RIGHT
            near(x, left) && inY -> CropWindowEdgeSelector.LEFT
            near(x, right) && inY -> CropWindowEdgeSelector.RIGHT
            near(y, top) && inX -> CropWindowEdgeSelector.TOP
            near(y, bottom) && inX -> CropWindowEdgeSelector.BOTTOM
            x > left && x < right && y > top && y < bottom -> CropWindowEdgeSelector.CENTER
            else -> null
        }
    }

    /**
     * Writes into [offset] the distance from the touch ([x], [y]) to the exact spot of the grabbed
     * [selector] (its edge line, corner, or the window centre), so a drag keeps that distance.
     */
    fun computeTouchOffset(
        selector: CropWindowEdgeSelector, x: Float, y: Float,
        left: Float, top: Float, right: Float, bottom: Float, offset: PointF
    ) {
        val handleX = when (selector) {
            CropWindowEdgeSelector.TOP_LEFT, CropWindowEdgeSelector.BOTTOM_LEFT,
            CropWindowEdgeSelector.LEFT -> left
            CropWindowEdgeSelector.TOP_RIGHT, CropWindowEdgeSelector.BOTTOM_RIGHT,
            CropWindowEdgeSelector.RIGHT -> right
            CropWindowEdgeSelector.CENTER -> (left + right) / 2
            else -> x
        }
        val handleY = when (selector) {
            CropWindowEdgeSelector.TOP_LEFT, CropWindowEdgeSelector.TOP_RIGHT,
            CropWindowEdgeSelector.TOP -> top
            CropWindowEdgeSelector.BOTTOM_LEFT, CropWindowEdgeSelector.BOTTOM_RIGHT,
            CropWindowEdgeSelector.BOTTOM -> bottom
            CropWindowEdgeSelector.CENTER -> (top + bottom) / 2
            else -> y
        }
        offset.set(handleX - x, handleY - y)
    }
}
