package com.bravavik.android.operate

import androidx.fragment.app.Fragment

/** The strategy of a pop-up with no known timing rule: it never shows anything. */
class EmptyStrategy : Strategy {
    override fun start() {}
    override fun stop() {}
    override fun setFragment(fragment: Fragment) {}
}
