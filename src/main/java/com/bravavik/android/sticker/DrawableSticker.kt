/*
 * Draws the drawable through the sticker's matrix between save and restore, so the canvas is left
 * unchanged. The size is the drawable's intrinsic one, or its current bounds when it has none, and
 * draw sets the bounds to that size.
 */
package com.bravavik.android.sticker

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** A sticker showing a drawable at its own size. */
class DrawableSticker(val drawable: Drawable) : Sticker() {

    override val width: Int
        get() = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else drawable.bounds.width()

    override val height: Int
        get() = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else drawable.bounds.height()

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }
}
