/*
 * Fetches the first page of events, saves its items, and records in the default preferences
 * whether the event total is exactly one.
 */
package app.repository

import androidx.core.content.edit
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.shared.data.model.PagedCollection
import app.extensions.put as putBooleanCompat
import app.preferences.AppPreferences

class SingleEventCheck(
    private val owner: EventRepository,
) {
    suspend operator fun invoke(): PagedCollection<Event> {
        val result = owner.eventApi.fetchEvents(page = 1)
        owner.saveEvents(result.items)

        // Missing pagination counts as a total of 1, so the flag becomes true; a total of 3 gives
        // false.
        val isSingleEvent = (result.pagination?.total ?: 1) == 1
        AppPreferences.defaultPreferences.edit {
            putBooleanCompat("is_single_event" to isSingleEvent)
        }
        return result
    }
}
