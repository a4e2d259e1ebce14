/*
 * Category and sub-event codes for the old camera, which reportModuleClick also uses for every
 * unlisted type.
 */
package datareport

object OldCameraEvent {
    const val OldCameraEvent_EN = "od"

    const val OldCameraEvent_SUBEN_SHOW = "mp_s"
    const val OldCameraEvent_SUBEN_API_REQUEST = "ap_q"
    const val OldCameraEvent_SUBEN_CLICK = "fu_c"
    const val OldCameraEvent_SUBEN_SAVE = "ph_s"
}
