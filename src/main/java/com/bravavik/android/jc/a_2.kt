package com.bravavik.android.jc

import androidx.fragment.app.Fragment

/** Fragment checks. */
class a_2 {
    companion object a {
        /** True when the fragment is gone: not added, being removed, or without an activity. */
        fun a(fragment: Fragment): Boolean =
            !fragment.isAdded || fragment.isRemoving || fragment.activity == null
    }
}
