/*
 * Callbacks for a reward video ad: error, load result, cached.
 */
package ad.dsp

import ad.dsp.data.RewardVideoAd

interface RewardVideoAdListener {
    fun onError(errorCode: Int, errorMessage: String)
    fun onRewardVideoAdLoad(ad: RewardVideoAd?)
    fun onRewardVideoCached()
}
