/*
 * Requests an AnyThink native ad sized through local extras to the adapter's width and height,
 * converted from dp to pixels, and reports the result to the base adapter.
 */
package com.bravavik.android.adnetwork

import ad.AdViewFactory
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import selviria.ad.adapter.BaseAdAdapter
import selviria.ad.data.AdConfig
import com.zm.common.util.ScreenUtils

class NativeAdAdapter:BaseAdAdapter() {
    private var nativeAd:ATNative?=null
    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        val activity = getActivity()?:AdViewFactory.getApp()
        val atNative = ATNative(activity,getPlacementId(), object : ATNativeNetworkListener {
            override fun onNativeAdLoadFail(adError: AdError?) {
                val code = adError?.code?.toIntOrNull()?: -404
                val message = adError?.toString()?: "广告加载失败"
                notifyLoadFail(code, message)
            }
            override fun onNativeAdLoaded() {
                // Reads the nativeAd field, which is assigned only after makeAdRequest returns,
                // and passes the ATNative itself on success; if the field is still null or
                // checkAdStatus is not ready, the load is reported as failed with -404.
                val loadedAd = nativeAd
                if(loadedAd?.checkAdStatus()?.isReady==true){
                    notifyLoadSuccess(loadedAd)
                }else{
                    notifyLoadFail(-404, "ad is not ready")
                }
            }

        })
        atNative.apply {
            val localMap = HashMap<String, Any>()
            localMap["key_width"] = ScreenUtils.dpToPx(getAdWidth())
            localMap["key_height"] = ScreenUtils.dpToPx(getAdHeight())
            setLocalExtra(localMap)
            makeAdRequest()
        }
        nativeAd = atNative

    }
}
