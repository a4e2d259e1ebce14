package com.bravavik.android.checker

import androidx.fragment.app.Fragment

/**
 * Passes while [fragment] is resumed and visible to the user: added, not hidden, and none of its
 * parent fragments hidden.
 */
open class FragmentChecker(private val fragment: Fragment) : Checker {
    override fun check(): Boolean {
        if (!fragment.isResumed) return false
        var current: Fragment? = fragment
        while (current != null) {
            if (!current.isVisible) return false
            current = current.parentFragment
        }
        return true
    }
}
