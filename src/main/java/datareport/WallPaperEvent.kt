/*
 * Category and sub-event codes for wallpaper events. reportModuleClick sends the click code for
 * type 4, and reportWallpaper accepts any code.
 */
package datareport

object WallPaperEvent {
    const val WallPaperEvent_EN = "wa"


    const val WallPaperEvent_SUBEN_SHOW = "mp_s"
    const val WallPaperEvent_SUBEN_API_REQUEST = "ap_q"
    const val WallPaperEvent_SUBEN_CLICK = "fu_c"
    /**
     * Uses the same string as the save code in the other event objects, so only the category code
     * tells them apart.
     */
    const val WallPaperEvent_SUBEN_SET_SUCCESS = "ph_s"
    const val WallPaperEvent_SUBEN_SLIDE = "wp_s"
    const val WallPaperEvent_SUBEN_HOME_SET_SUCCESS = "sq_s"
    const val WallPaperEvent_SUBEN_HOME_PREVIEW = "sy_s"
    const val WallPaperEvent_SUBEN_HOME_SLIDE = "sl_s"
}
