/*
 * Loads an AnyThink rewarded video for the configured placement, using the same Activity fallback
 * and load reporting as the interstitial adapter in this package. The load outcome goes to the
 * base adapter's notifyLoadSuccess or notifyLoadFail. Reward, close, click and playback callbacks
 * are forwarded to the RewardAdListener set through setRewardListener, and callbacks that arrive
 * before a listener is set are dropped.
 */
package com.bravavik.android.adnetwork

import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.bravavik.android.listener.AdListeners.RewardAdListener
import com.bravavik.android.util.ActivityUtils
import selviria.ad.adapter.BaseAdAdapter
import selviria.ad.data.AdConfig

class RewardVideoAdAdapter : BaseAdAdapter() {
    private var rewardListener: RewardAdListener? = null
    /**
     * Set only when a load completes with isAdReady true, so it holds the last ready ad, which is
     * not necessarily the one from the most recent request.
     */
    var rewardVideoAd:ATRewardVideoAd?=null

    fun setRewardListener(listener: RewardAdListener) {
        rewardListener = listener
    }

    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        val activity  = getActivity() ?:ActivityUtils.getTopActivity()?: getFallbackActivity()
        // Kept in a local so the loaded callback checks and publishes this exact instance rather
        // than whatever rewardVideoAd already holds.
        val rewardVideoAdTemp  = ATRewardVideoAd(activity,getPlacementId())
        rewardVideoAdTemp.apply {
            setAdListener(object : ATRewardVideoListener{
                override fun onReward(adInfo: ATAdInfo?) {
                    rewardListener?.onReward(adInfo)
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    rewardListener?.onRewardedVideoAdClosed(adInfo)
                }

                override fun onRewardedVideoAdLoaded() {
                    if (rewardVideoAdTemp.isAdReady) {
                        rewardVideoAd = rewardVideoAdTemp
                        notifyLoadSuccess(this@RewardVideoAdAdapter)
                    }else{
                        notifyLoadFail(
                            -404,
                            "激励视频加载失败 , ad is not ready"
                        )
                    }
                }

                override fun onRewardedVideoAdFailed(adError: AdError?) {
                    // Logs the position id from the config that started this load, together with
                    // the SDK error, before converting that error; a null error yields code -404.
                    Log.d(TAG, "加载失败 showId："+contentObj.posid+" "+ adError)
                    val code = adError?.code?.toIntOrNull()?:-404
                    val message = adError?.toString()?:"激励视频加载失败"
                    notifyLoadFail(code, message)
                }

                override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                    rewardListener?.onRewardedVideoAdPlayClicked(adInfo)
                }

                override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                    rewardListener?.onRewardedVideoAdPlayEnd(adInfo)
                }

                override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                    rewardListener?.onRewardedVideoAdPlayFailed(adError,adInfo)
                }

                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    rewardListener?.onRewardedVideoAdPlayStart(adInfo)
                }

            })
            load()
        }
    }


}
