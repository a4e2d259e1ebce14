package com.bravavik.android.sticker

import android.graphics.Canvas
import android.graphics.Matrix

/**
 * Something placed on a [com.mx.mitefen.utils.sticker.StickerView]: its own size and a matrix
 * that moves, scales and turns it on the view.
 */
abstract class Sticker {
    val matrix = Matrix()

    abstract val width: Int
    abstract val height: Int

    /** Draws the sticker, in its own coordinates, through [matrix]. */
    abstract fun draw(canvas: Canvas)

    /** Whether the view point ([x], [y]) lies on the sticker. */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        return point[0] >= 0 && point[1] >= 0 && point[0] <= width && point[1] <= height
    }
}
