package ad

/** A shown ad, with what happens when it shows, closes or has nothing to show. */
open class AdView {
    private var onClose: () -> Unit = {}
    private var onShow: () -> Unit = {}
    private var onNoFill: () -> Unit = {}

    fun onAdClose(block: () -> Unit) { onClose = block }
    fun onAdShow(block: () -> Unit) { onShow = block }
    fun onNoAD(block: () -> Unit) { onNoFill = block }

    open fun destroy() {}

    // ---- photo module: rewarded videos ----
    private var onRewarded: () -> Unit = {}

    /** What happens when a rewarded video grants its reward. */
    fun onReward(block: () -> Unit) { onRewarded = block }

    // ---- wallpaper section (g5): a rewarded video skipped before its reward ----
    private var onVideoSkip: () -> Unit = {}
    private var rewardGiven = false

    fun onAdVideoSkip(block: () -> Unit) { onVideoSkip = block }

    // ---- photo module: an ad that took too long to load (the direct ads come with the delivery) ----
    private var onTimeOutBlock: () -> Unit = {}

    fun onTimeOut(block: () -> Unit) { onTimeOutBlock = block }

    // ---- ad screens: what the screen showing the ad reports ----
    internal fun shown() = onShow()
    internal fun rewarded() { rewardGiven = true; onRewarded() }
    internal fun closed() { if (!rewardGiven) onVideoSkip(); onClose() }
    internal fun noAd() = onNoFill()
}
