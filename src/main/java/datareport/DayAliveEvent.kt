/*
 * Category code used by reportDayAlive, with two sub-event codes for its subEn argument.
 */
package datareport

object DayAliveEvent {
    const val DayAliveEvent_EN = "on"

    const val DayAliveEvent_SUBEN_A = "a"

    const val DayAliveEvent_SUBEN_O = "o"
}
