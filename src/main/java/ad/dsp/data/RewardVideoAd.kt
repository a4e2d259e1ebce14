package ad.dsp.data

/** A DSP reward video as the server delivers it, and as DspRewardVideoActivity gets it (JSON extra "adSlot"). */
data class RewardVideoAd(
    var sspName: String = "",
    var strategyId: String = "",
    var codeId: String = "",
    var plan_id: String? = null,
    var request: String? = null,
    var response: String? = null,
    var report_data: String? = null,
    var main_video_1: String? = null,
    var main_img_1: String? = null,
    var main_title_1: String? = null,
    var main_img_2: String? = null,
    var main_title_2: String? = null,
    var main_comments: Int = 0,
    var main_star_level: Int = 0,
    var minShowDealTime: Int = 0,
    var buttontext: String? = null,
    var image_button_url: String = "",
    var button_scheme: String = ""
)
