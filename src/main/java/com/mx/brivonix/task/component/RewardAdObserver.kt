package com.mx.brivonix.task.component

import ad.AdPoolFactory
import ad.AdView
import ad.repository.AdInfo
import androidx.lifecycle.Observer

/**
 * Loads a successful ad into handler.container and, on reward, calls the JS callback named
 * callbackName through handler.webView.
 */
class RewardAdObserver(
    private val handler: RewardAdHandler,
    private val callbackName: String,
) : Observer<AdInfo> {
    override fun onChanged(it: AdInfo?) {
        if (it?.success == true) {
            val adNativeView: AdView? = AdPoolFactory.loadAd(it, handler.container)
            adNativeView?.onReward {
                //let JS know watch video completed
                handler.webView.n(callbackName)
            }
        }
    }
}
