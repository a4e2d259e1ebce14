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
            LEFT, RIGHT -> (coordinate + distance).coerceAtLeast(bounds.left).coerceAtMost(bounds.right)
            TOP, BOTTOM -> (coordinate + distance).coerceAtLeast(bounds.top).coerceAtMost(bounds.bottom)
        }
    }

    /**
     * Moves this edge to the dragged point ([x] for vertical edges, [y] for horizontal ones),
     * kept inside [bounds] and, as far as the bounds allow, at least [MIN_CROP_LENGTH] from the
     * opposite edge.
     */
    fun adjustCoordinate(x: Float, y: Float, bounds: RectF) {
        coordinate = when (this) {
            LEFT -> x.coerceAtMost(RIGHT.coordinate - MIN_CROP_LENGTH).coerceAtLeast(bounds.left)
            RIGHT -> x.coerceAtLeast(LEFT.coordinate + MIN_CROP_LENGTH).coerceAtMost(bounds.right)
            TOP -> y.coerceAtMost(BOTTOM.coordinate - MIN_CROP_LENGTH).coerceAtLeast(bounds.top)
            BOTTOM -> y.coerceAtLeast(TOP.coordinate + MIN_CROP_LENGTH).coerceAtMost(bounds.bottom)
        }
    }

    companion object {
        /** The smallest crop window side, in pixels. */
        const val MIN_CROP_LENGTH = 40f

        fun width(): Float = RIGHT.coordinate - LEFT.coordinate

        fun height(): Float = BOTTOM.coordinate - TOP.coordinate
    }
}
