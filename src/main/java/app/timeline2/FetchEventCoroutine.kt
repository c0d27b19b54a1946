package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import app.session.Clock as CurrentEvent
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Event

/**
 * Fetches the current event and stores the result as the current event
 */
class FetchEventCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null result leaves the current event untouched; only a non-null Event replaces it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (g_2.t(g_2.i { viewModel.eventRepository.fetchAndCacheEvent(CurrentEvent.id()) }) as Event?)?.let { event ->
            CurrentEvent.update(event)
        }
    }
}
