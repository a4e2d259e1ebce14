/*
 * Category code used by reportKingEvent, plus two sub-event codes that callers may pass.
 */
package datareport

object KingEvent {
    const val KingEvent_EN = "yk"

    const val KingEvent_SUBEN_S = "s"

    const val KingEvent_SUBEN_C = "c"
}
