package ad.dsp

/** What a reward-video screen tells the ad layer that opened it. */
interface RewardAdInteractionListener {
    /** The video is ready and its bar (countdown, close) is shown. */
    fun onAdVideoBarDisplayed()

    /** The ad's bar or card was tapped. */
    fun onAdVideoBarClick()

    /** The video played to its end: the reward is earned. */
    fun onVideoComplete()

    /** The video could not be loaded or played. */
    fun onVideoError()
}
