package app.timeline2

import androidx.lifecycle.asFlow
import app.session.Clock as CurrentEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the app's event in step with the cached copy of the screen's event: each newer copy that
 * is stored (after a fetch, say) replaces the current event while that is the screen's event.
 */
class ObserveEventCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.eventRepository.observeEventById(viewModel.eventId).asFlow().collect { event ->
            if (event != null && event.id == CurrentEvent.id() && event != CurrentEvent.currentEvent.value) {
                CurrentEvent.update(event)
            }
        }
    }
}
