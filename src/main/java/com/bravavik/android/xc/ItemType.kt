/*
 * Wraps an integer item type and exposes four fixed codes, 1 to 4, through companion getters.
 */
package com.bravavik.android.xc

/**
 * The constructor takes any Int and never checks it against those four codes.
 */
class ItemType(private val type: Int) {
    fun getType(): Int {
        return type
    }

    companion object {
        private const val TYPE_ONE = 1

        private const val TYPE_TWO = 2

        private const val TYPE_THREE = 3

        private const val TYPE_FOUR = 4

        fun getTypeTwo(): Int {
            return TYPE_TWO
        }

        fun getTypeOne(): Int {
            return TYPE_ONE
        }

        fun getTypeThree(): Int {
            return TYPE_THREE
        }

        fun getTypeFour(): Int {
            return TYPE_FOUR
        }
    }
}
