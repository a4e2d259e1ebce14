/*
 * Holds only the category code that reportJingPin sends with any sub-event code.
 */
package datareport

object JingPinEvent {
    const val JingPinEvent_EN = "pk"
}
