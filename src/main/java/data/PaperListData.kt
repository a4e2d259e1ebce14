package data

import java.io.Serializable

/**
 * One wallpaper of the feeds and lists (video when [url] is set, image otherwise). Parsed by Gson
 * from the server's lists and handed between screens in Bundles, so it is [Serializable].
 */
class PaperListData : Serializable {
    var id: Int = 0
    var name: String = ""
    var class_id: Int = 0
    var pic: String? = null
    var url: String = ""
    /** Thumbnail. */
    var preface: String? = null
    @JvmField
    var is_collect: Int = 0
    var list_thumb_image: String = ""
    var load_ad_failed: Boolean = false
    var ad_frame: Boolean = false

    fun set_collect(state: Int) {
        is_collect = state
    }
}
