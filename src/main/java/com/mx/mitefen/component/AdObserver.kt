/*
 * Loads a successful ad result into the fragment's pre_layout. If no ad view comes back, it
 * applies the wallpaper at once. Otherwise applying waits for the no-ad or reward callbacks, which
 * read this observer's fields.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.repository.AdInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mx.mitefen.R
import data.PaperListData

class AdObserver(val fragment: DynamicPlayerFragment,val applyNow:Boolean,val paper: PaperListData): Observer<AdInfo> {
    override fun onChanged(ad: AdInfo?) {
        if (ad == null || !ad.success) return

        val preLayout = fragment.requireView().findViewById<ConstraintLayout>(R.id.pre_layout)
        val view = AdPoolFactory.loadAd(ad, preLayout)

        // Without a view no callback can fire, so the wallpaper is applied here instead.
        if (view == null) {
            fragment.applyWallpaperItem(applyNow, paper)
        }

        view?.onNoAD(NoAdCallback(this))
        view?.onReward(RewardCallback(this))
    }
}
