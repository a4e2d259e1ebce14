/*
 * Loads an AnyThink interstitial for the placement in the adapter's config and reports the outcome
 * through the base adapter's notifyLoadSuccess and notifyLoadFail. loadAd picks an Activity,
 * builds an ATInterstitial, attaches a listener and then starts the load. That listener's load
 * callbacks feed the base adapter, while show, click, close and video callbacks go to whatever
 * listener setInterstitialListener stored. The loaded ad is kept in interstitialAd only once the
 * SDK reports it ready, so callers should read that field after a success notification.
 */
package com.bravavik.android.adnetwork

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.bravavik.android.util.ActivityUtils
import selviria.ad.adapter.BaseAdAdapter
import selviria.ad.data.AdConfig

class InterstitialAdAdapter:BaseAdAdapter() {
    private var interstitialListener: ATInterstitialListener? = null
    /**
     * Null until a load finishes with isAdReady true; a failed or not-ready load leaves any
     * earlier value in place.
     */
    var interstitialAd:ATInterstitial?=null

    fun setInterstitialListener(atInterstitialListener: ATInterstitialListener) {
        interstitialListener = atInterstitialListener
    }

    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        val activity  = getActivity() ?:ActivityUtils.getTopActivity()?: getFallbackActivity()
        ATInterstitial(activity,getPlacementId()).apply {

            setAdListener(object : ATInterstitialListener{
                override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                    interstitialListener?.onInterstitialAdClicked(adInfo)
                }

                override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                    interstitialListener?.onInterstitialAdClose(adInfo)
                }

                override fun onInterstitialAdLoadFail(adError: AdError?) {
                    // A numeric code string such as "2001" becomes 2001; a null error or a
                    // non-numeric code becomes -404.
                    val code = adError?.code?.toIntOrNull()?:-404
                    val message = adError?.toString()?:"广告加载失败"
                    notifyLoadFail(code, message)
                }


                override fun onInterstitialAdLoaded() {
                    if(isAdReady){
                        interstitialAd=this@apply
                        // Success hands over the adapter itself, not the ATInterstitial, so the ad
                        // is reached through interstitialAd.
                        notifyLoadSuccess(this@InterstitialAdAdapter)
                    }else{
                        notifyLoadFail(
                            -404,
                            "插屏广告加载失败 , ad is not ready"
                        )
                    }
                }

                override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                    interstitialListener?.onInterstitialAdShow(adInfo)
                }

                override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {
                    interstitialListener?.onInterstitialAdVideoEnd(adInfo)
                }

                override fun onInterstitialAdVideoError(adError: AdError?) {
                    interstitialListener?.onInterstitialAdVideoError(adError)
                }

                override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {
                    interstitialListener?.onInterstitialAdVideoStart(adInfo)
                }
            })

            // 本地策略，是否使用激励视频作为插屏代码位
            val localMap = HashMap<String, Any>()
            localMap["is_use_rewarded_video_as_interstitial"] = true
            setLocalExtra(localMap)
            load()
        }


    }
}
