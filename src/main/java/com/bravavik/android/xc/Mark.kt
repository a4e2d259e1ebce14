/*
 * Wraps one integer flag; the companion defines 1 as on and 0 as off.
 */
package com.bravavik.android.xc

class Mark(val mark: Int) {
    companion object {
        val onValue : Int = 1
        val offValue : Int = 0
    }
}
