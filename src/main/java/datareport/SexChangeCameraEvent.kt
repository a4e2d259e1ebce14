/*
 * Category and sub-event codes that the helper sends for type 4 in the filter methods and for type
 * 5 in reportModuleClick.
 */
package datareport

object SexChangeCameraEvent {
    const val SexChangeCameraEvent_EN = "bg"

    const val SexChangeCameraEvent_SUBEN_SHOW = "mp_s"
    const val SexChangeCameraEvent_SUBEN_API_REQUEST = "ap_q"
    const val SexChangeCameraEvent_SUBEN_CLICK = "fu_c"
    const val SexChangeCameraEvent_SUBEN_SAVE = "ph_s"
}
