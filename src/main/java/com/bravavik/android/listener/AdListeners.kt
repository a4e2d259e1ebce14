package com.bravavik.android.listener

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

object AdListeners {
    /** A network reward video's playback, as its adapter hands it on. */
    interface RewardAdListener {
        fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?)
        fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?)
        fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?)
        fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?)
        fun onReward(adInfo: ATAdInfo?)
        fun onRewardedVideoAdClosed(adInfo: ATAdInfo?)
    }
}
