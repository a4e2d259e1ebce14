/*
 * Category and sub-event codes that the helper sends for young camera type 8 in both the filter
 * and click methods.
 */
package datareport

object YoungCameraEvent {
    const val YoungCameraEvent_EN = "yo"

    const val YoungCameraEvent_SUBEN_SHOW = "mp_s"
    const val YoungCameraEvent_SUBEN_API_REQUEST = "ap_q"
    const val YoungCameraEvent_SUBEN_CLICK = "fu_c"
    const val YoungCameraEvent_SUBEN_SAVE = "ph_s"
}
