package com.bravavik.android.checker

/** Says whether a pop-up may be shown now. */
interface Checker {
    fun check(): Boolean
}
