/*
 * Each new AdInfo that is non-null and marked successful is loaded by AdPoolFactory into the given
 * container and then shown through WVJBWebViewHelper.
 */
package com.mx.brivonix.task.component

import ad.AdPoolFactory
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.lifecycle.Observer

class AdInfoObserver(private val viewGroup: ViewGroup) : Observer<AdInfo> {
    override fun onChanged(adInfo: AdInfo?) {
        adInfo?.run {
            if (adInfo.success) {
                WVJBWebViewHelper.instance.showAd(AdPoolFactory.loadAd(adInfo, viewGroup))
            }
        }
    }
}
