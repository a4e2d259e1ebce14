/*
 * Holds only the category code for API error events, with no sub-event codes.
 */
package datareport

object ApiErrorEvent {
    const val ApiErrorEvent_EN = "api"
}
