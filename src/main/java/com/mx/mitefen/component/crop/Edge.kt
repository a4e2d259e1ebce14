package com.mx.mitefen.component.crop

import android.graphics.RectF

/**
 * The four edges of the crop window, each holding its coordinate in view pixels (x for
 * [LEFT]/[RIGHT], y for [TOP]/[BOTTOM]).
 */
enum class Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private var coordinate = 0f

    fun initCoordinate(value: Float) {
        coordinate = value
    }

    fun setCoordinate(value: Float) {
        coordinate = value
    }

    fun getCoordinate(): Float = coordinate

    /** Moves this edge by [distance], keeping it inside [bounds]. */
    fun offset(distance: Float, bounds: RectF) {
        coordinate = when (this) {
            LEFT, RIGHT -> (coordinate + distance).coerceIn(bounds.left, bounds.right)
            TOP, BOTTOM -> (coordinate + distance).coerceIn(bounds.top, bounds.bottom)
        }
    }

    /**
     * Moves this edge to the dragged point ([x] for vertical edges, [y] for horizontal ones),
     * kept inside [bounds] and at least [MIN_CROP_LENGTH] from the opposite edge.
     */
    fun adjustCoordinate(x: Float, y: Float, bounds: RectF) {
        coordinate = when (this) {
            LEFT -> x.coerceIn(bounds.left, RIGHT.coordinate - MIN_CROP_LENGTH)
            RIGHT -> x.coerceIn(LEFT.coordinate + MIN_CROP_LENGTH, bounds.right)
            TOP -> y.coerceIn(bounds.top, BOTTOM.coordinate - MIN_CROP_LENGTH)
            BOTTOM -> y.coerceIn(TOP.coordinate + MIN_CROP_LENGTH, bounds.bottom)
        }
    }

    companion object {
        /** The smallest crop window side, in pixels. */
        const val MIN_CROP_LENGTH = 40f

        fun width(): Float = RIGHT.coordinate - LEFT.coordinate

        fun height(): Float = BOTTOM.coordinate - TOP.coordinate
    }
}
