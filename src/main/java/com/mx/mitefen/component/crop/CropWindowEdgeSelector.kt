package com.mx.mitefen.component.crop

import android.graphics.RectF

/**
 * What a touch on the crop window grabs: a corner (two edges), one edge, or the whole window
 * ([CENTER]), and how a drag to a point moves it.
 */
enum class CropWindowEdgeSelector(val horizontalEdge: Edge?, val verticalEdge: Edge?) {
    TOP_LEFT(Edge.TOP, Edge.LEFT),
    TOP_RIGHT(Edge.TOP, Edge.RIGHT),
    BOTTOM_LEFT(Edge.BOTTOM, Edge.LEFT),
    BOTTOM_RIGHT(Edge.BOTTOM, Edge.RIGHT),
    LEFT(null, Edge.LEFT),
    TOP(Edge.TOP, null),
    RIGHT(null, Edge.RIGHT),
    BOTTOM(Edge.BOTTOM, null),
    CENTER(null, null);

    /**
     * Moves the grabbed edges to ([x], [y]) inside [imageRect]; for [CENTER], moves the whole
     * window so that its centre is at ([x], [y]), without leaving [imageRect].
     */
    fun updateCropWindow(x: Float, y: Float, imageRect: RectF) {
        if (this == CENTER) {
            val dx = x - (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2
            val dy = y - (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2
            val shiftX = dx.coerceAtMost(imageRect.right - Edge.RIGHT.getCoordinate())
                .coerceAtLeast(imageRect.left - Edge.LEFT.getCoordinate())
            val shiftY = dy.coerceAtMost(imageRect.bottom - Edge.BOTTOM.getCoordinate())
                .coerceAtLeast(imageRect.top - Edge.TOP.getCoordinate())
            Edge.LEFT.offset(shiftX, imageRect)
            Edge.RIGHT.offset(shiftX, imageRect)
            Edge.TOP.offset(shiftY, imageRect)
            Edge.BOTTOM.offset(shiftY, imageRect)
            return
        }
        horizontalEdge?.adjustCoordinate(x, y, imageRect)
        verticalEdge?.adjustCoordinate(x, y, imageRect)
    }
}
