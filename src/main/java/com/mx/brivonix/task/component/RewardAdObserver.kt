package com.mx.brivonix.task.component

import ad.AdPoolFactory
import ad.AdView
import ad.repository.AdInfo
import androidx.lifecycle.Observer

/**
 * Loads a successful ad into handler.group and, on reward, calls the JS callback named
 * callbackName through handler.view.
 */
class RewardAdObserver(
    private val handler: VideoAdHandler,
    private val callbackName: String,
) : Observer<AdInfo> {
    override fun onChanged(it: AdInfo?) {
        if (it?.success == true) {
            val adNativeView: AdView? = AdPoolFactory.loadAd(it, handler.group)
            adNativeView?.onReward {
                //let JS know watch video completed
                handler.view.callHandler(callbackName)
            }
        }
    }
}
