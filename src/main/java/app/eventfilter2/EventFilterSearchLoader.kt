/*
 * Runs one first-page search for a filter and, only when it succeeds, replaces the view model's
 * results and pagination with the new page.
 */
package app.eventfilter2

import androidx.camera.core.impl.utils.executor.g_2
import app.event.display.EventFilter
import nu.veldezo.event_core.data.model.Event as EventFilterResult
import nu.veldezo.shared.data.model.PagedCollection

/** Loads the first page of events for a filter and replaces the results. */
class EventFilterSearchLoader(
    private val viewModel: EventFilterViewModel,
    private val filter: EventFilter?,
) {

    suspend operator fun invoke() {
        val eventRepository = viewModel.eventRepository
        val filterResults = viewModel.filterResults
        // On failure nothing changes, so the old list and pagination stay as they were.
        g_2.i { eventRepository.searchEvents(filter) as PagedCollection<EventFilterResult> }.getSuccess()?.let { newResults ->
            filterResults.clearItems()
            // The list is cleared first so the new page replaces it rather than extending it;
            // loadNextPage reads this pagination for the next link.
            viewModel.pagination = newResults.pagination
            filterResults.addItems(newResults.items)
        }
    }
}
