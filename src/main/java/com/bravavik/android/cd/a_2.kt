package com.bravavik.android.cd

import com.bravavik.android.tracking.EventTracker

/** Reports an ad-install step as an "ad_install" event. */
class a_2 {
    companion object h {
        fun a(step: String) = EventTracker.track("ad_install", listOf(step))
    }
}
