package com.bravavik.android.tools

import ad.AdViewFactory
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer

/**
 * Fills a frame with the small native ad of the result dialogs. The ad comes from [AdViewFactory];
 * while no ad is delivered (always, in this build: no ad network is part of it) the frame stays
 * empty and hidden.
 */
object AdLoader {
    /** Ad slot of the dialogs' native banner. */
    const val SLOT = "dialog_native"

    val instance: AdLoader get() = this

    /** Asks for an ad for [container], whose corners are rounded by [cornerPx]. */
    fun loadAd(container: FrameLayout, cornerPx: Int) {
        container.removeAllViews()
        container.visibility = View.GONE
        val live = AdViewFactory.requestAd(SLOT) ?: return
        live.observeForever(object : Observer<ad.repository.AdInfo> {
            override fun onChanged(info: ad.repository.AdInfo?) {
                live.removeObserver(this)
                if (info?.success == true) {
                    container.clipToOutline = cornerPx > 0
                    container.visibility = View.VISIBLE
                }
            }
        })
    }
}
