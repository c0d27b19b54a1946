/*
 * Pairs an EventCategory with the Int value held in nameRes.
 */
package app.event.display

data class EventUnit(val type: EventCategory, val nameRes: Int)
