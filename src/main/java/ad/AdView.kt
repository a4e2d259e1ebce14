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
}
