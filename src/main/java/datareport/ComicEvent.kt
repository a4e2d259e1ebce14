/*
 * Category and sub-event codes for comic events, used by the helper for filter type 2 and click
 * type 3.
 */
package datareport

object ComicEvent {
    const val ComicEvent_EN = "ca"

    const val ComicEvent_SUBEN_SHOW = "mp_s"
    const val ComicEvent_SUBEN_API_REQUEST = "ap_q"
    const val ComicEvent_SUBEN_CLICK = "fu_c"
    const val ComicEvent_SUBEN_SAVE = "ph_s"
}
