package ad.zm

import ad.repository.AdReportRepository

/** The direct ads' reports. */
object ZMAdSdkImpl {
    fun report(adName: String, sspName: String, strategyId: String, event: String) =
        AdReportRepository.report(adName, sspName, strategyId, event)
}

/** The direct ads' landing-part events. */
object ZhikeAdSdk {
    const val AD_ZHIKE_URL_CLICK = "zhike_url_click"
    const val AD_ZHIKE_URL_CLICK_CLOSE = "zhike_url_click_close"
}

/** The direct reward video's events. */
object RewardVideoAd {
    const val AD_NAME = "zhike_video"
    const val AD_VIDEO_PLAY_FINISH = "zhike_video_play_finish"
    const val AD_VIDEO_LOADING_FAIL = "zhike_video_loading_fail"
}

object AdUtil {
    /** The ad was left (closed) before its video ended. */
    fun triggerClickOuterEvent(adName: String, sspName: String, strategyId: String) =
        AdReportRepository.report(adName, sspName, strategyId, "click_outer")
}

/** Timed traces of an ad's steps, reported with the time they ended. */
class TraceManager private constructor() {
    fun recordTraceWithEndTimestamp(sspName: String, strategyId: String, from: String, step: String, success: Boolean) =
        AdReportRepository.report(from, sspName, strategyId, step, success.toString(), System.currentTimeMillis().toString())

    companion object {
        private val instance = TraceManager()
        fun get() = instance
    }
}
