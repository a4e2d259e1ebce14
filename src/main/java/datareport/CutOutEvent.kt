/*
 * Shares its category code with BeautyCameraEvent, so events built from either set of constants
 * arrive identical.
 */
package datareport

object CutOutEvent {
    const val CutOutEvent_EN = "me"

    const val CutOutEvent_SUBEN_SHOW = "mp_s"
    const val CutOutEvent_SUBEN_API_REQUEST = "ap_q"
    const val CutOutEvent_SUBEN_CLICK = "fu_c"
    const val CutOutEvent_SUBEN_SAVE = "ph_s"
}
