/*
 * Category and sub-event codes for picture-to-video, whose save and click codes the helper sends
 * for type 9.
 */
package datareport

object PicToVideoEvent {
    const val PicToVideoEvent_EN = "ph"

    const val PicToVideoEvent_SUBEN_SHOW = "mp_s"
    const val PicToVideoEvent_SUBEN_API_REQUEST = "ap_q"
    const val PicToVideoEvent_SUBEN_CLICK = "fu_c"
    const val PicToVideoEvent_SUBEN_SAVE = "ph_s"
}
