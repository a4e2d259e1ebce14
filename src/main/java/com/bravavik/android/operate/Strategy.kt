package com.bravavik.android.operate

import androidx.fragment.app.Fragment
import com.bravavik.android.stoppable.Stoppable

/**
 * When to offer an operate pop-up: [start] begins waiting for the moment, [next] schedules the
 * following one, [setFragment] moves it to another host fragment, [stop] ends it.
 */
interface Strategy : Stoppable {
    fun start()
    fun next() {}
    fun setFragment(fragment: Fragment)
}
