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

    // ---- photo module wallpaper screens: rewarded-video callbacks (a no-fill ad never calls them) ----
    private var onRewardBlock: () -> Unit = {}
    private var onVideoSkip: () -> Unit = {}
    fun onReward(block: () -> Unit) { onRewardBlock = block }
    fun onAdVideoSkip(block: () -> Unit) { onVideoSkip = block }
}
