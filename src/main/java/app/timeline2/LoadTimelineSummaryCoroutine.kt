/*
 * Part of EventViewModel.refresh: it syncs the timeline and, when the result is a Timeline, keeps
 * its pagination in the view model; otherwise pagination is left unchanged.
 */
package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Timeline

class LoadTimelineSummaryCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (g_2.t(viewModel.timelineRepository.syncTimeline()) as Timeline?)?.let { timeline ->
            viewModel.pagination = timeline.pagination
        }
    }
}
