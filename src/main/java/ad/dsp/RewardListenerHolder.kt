package ad.dsp

/**
 * Hands the ad layer's listener to the reward-video screen it starts (an Activity gets no object
 * through its Intent); the screen clears it when it is destroyed.
 */
object RewardListenerHolder {
    @Volatile
    var listener: RewardAdInteractionListener? = null
}
