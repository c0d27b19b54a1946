/*
 * Fetches one timeline page for the given event id, stores its pagination, and appends its items
 * after the items of the view model's current timeline.
 */
package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Timeline

class LoadTimelineCoroutine(
    private val viewModel: EventViewModel,
    private val eventId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (g_2.t(viewModel.timelineRepository.fetchTimeline(eventId)) as Timeline?)?.let { page ->
            viewModel.pagination = page.pagination

            val items = page.items

            // With no timeline loaded yet, the page's items are dropped and only its pagination is
            // kept.
            viewModel.timeline.value?.let { timeline ->
                val updatedTimeline = timeline.items.toMutableList().apply {
                    addAll(items)
                }
                // Writing timelineLive makes initItems run again; the old rows are then a prefix
                // of the new ones, so only the appended rows go out through items (10 rows shown
                // plus 5 fetched emit (10, those 5)).
                viewModel.timelineLive.value = timeline.copy(items = updatedTimeline)
            }
        }
    }
}
