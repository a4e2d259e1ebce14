/*
 * Observer that tries to place an ad in the given ViewGroup through AdPoolFactory for each AdInfo
 * it receives. It reports the outcome as a true or false onAdLoaded call. The result is false for
 * a null info, for an unsuccessful one, or when loadAd returns null. The ref's string is only
 * logged. Event hooks are attached to the returned ad view, but only onNoAD does anything, and it
 * just writes a log line.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bravavik.android.listener.AdLoadListener
import com.bravavik.android.utils.AdLogger
import kotlin.jvm.internal.Ref

class LoadInnerVideoAdObserver(
    private val group: ViewGroup,
    private val ref: Ref.ObjectRef<String>,
    private val callback: AdLoadListener?
) : Observer<AdInfo> {
    override fun onChanged(info: AdInfo?) {
        AdLogger.log("===============work is success ==" + info?.success + "==========work !=null==" + (info != null))
        // A null or unsuccessful info is reported as no ad, so the caller goes on without one.
        if (info == null || !info.success) {
            callback?.onAdLoaded(false)
        } else {
            val adView = AdPoolFactory.loadAd(info, group)
            AdLogger.log("+=====+++++" + ref.element + "====")
            // onAdLoaded is reported before any of the hooks below are attached.
            if(adView == null){
                callback?.onAdLoaded(false)
            } else {
                callback?.onAdLoaded(true)
            }
            adView?.onTimeOut {

            }
            adView?.onAdShow {

            }
            adView?.onNoAD {
                AdLogger.log("enter====showAd==first===onNoAD")
            }
            adView?.onReward {

            }
            adView?.onAdVideoSkip {

            }
            adView?.onAdClose {

            }
        }
    }
}
