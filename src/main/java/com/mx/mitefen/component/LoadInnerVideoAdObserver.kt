package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bravavik.android.jc.r
import com.bravavik.android.s9.a_2
import kotlin.jvm.internal.Ref

class LoadInnerVideoAdObserver(
    private val group: ViewGroup,
    private val ref: Ref.ObjectRef<String>,
    private val callback: a_2?
) : Observer<AdInfo> {
    override fun onChanged(info: AdInfo?) {
        r.b.a("===============work is success ==" + info?.success + "==========work !=null==" + (info != null))
        // A null or unsuccessful info never reaches the callback, so the caller hears nothing in
        // that case.
        if (info != null && info.success) {
            val adView = AdPoolFactory.loadAd(info, group)
            r.b.a("+=====+++++" + ref.element + "====")
            // The callback reports only whether the pool produced a view for this group.
            if(adView == null){
                callback?.a(false)
            } else {
                callback?.a(true)
            }
            adView?.onTimeOut {

            }
            adView?.onAdShow {

            }
            adView?.onNoAD {
                r.b.a("enter====showAd==first===onNoAD")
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
