package com.bravavik.android.view

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/** View helpers: inflating an item layout and rounding a view's corners. */
object ViewUtils {

    /** Inflates [layout] with [parent]'s layout params, not attached. */
    fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /** Clips [view] to a rectangle with corners of [radius] pixels. */
    fun setRoundCorner(view: View, radius: Float) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }
}
