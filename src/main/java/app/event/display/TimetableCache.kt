/*
 * Pairs one race id with its timetable items, any of which may be null.
 */
package app.event.display

import nu.veldezo.event_core.data.model.TimetableItem

data class TimetableCache(
    val raceId: Long,
    val items: List<TimetableItem?>
)
