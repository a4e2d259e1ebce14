/*
 * Category and sub-event codes that the helper sends for filter types 1 and 3 and for click types
 * 2 and 6.
 */
package datareport

object BeautyCameraEvent {
    const val BeautyCameraEvent_EN = "me"

    const val BeautyCameraEvent_SUBEN_SHOW = "mp_s"
    const val BeautyCameraEvent_SUBEN_API_REQUEST = "ap_q"
    const val BeautyCameraEvent_SUBEN_CLICK = "fu_c"
    const val BeautyCameraEvent_SUBEN_SAVE = "ph_s"
}
