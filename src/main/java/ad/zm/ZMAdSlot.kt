package ad.zm

/** A direct ("zhike") reward video as the server delivers it, and as ZMRewardVideoActivity gets it (JSON extra "adSlot"). */
class ZMAdSlot : AbsZMAdSlot() {
    var main_button_scheme: String? = null
    var main_video_1: String? = null
    var main_img_1: String? = null
    var main_title_1: String? = null
    var main_img_2: String? = null
    var main_title_2: String? = null
    var main_comments: Int = 0
    var main_star_level: Int = 0
    var minShowDealTime: Int = 0
    var image_button_url: String = ""
    var button_scheme: String = ""

    /** Hears a clicked ad's app download and install (see AdClickBinder). */
    interface AdStateCallback {
        fun onClick()
        fun onStartDownload()
        fun onDownloading(progress: Int)
        fun onDownloadFailed()
        fun onDownloadSuccess()
        fun onDownloadCompleted()
        fun onStartInstall()
        fun onInstalling()
        fun onInstallFailed()
        fun onInstalled()
    }
}

/** What every direct ad has: its network and strategy, and the names its reports go under. */
abstract class AbsZMAdSlot {
    var sspName: String = ""
    var strategyId: String = ""

    companion object {
        /** Reports of the ad's landing part (bar, card). */
        const val ZK = "zhike_url"
        /** Reports of the ad's video. */
        const val PO = "zhike_video"
    }
}
