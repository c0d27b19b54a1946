/*
 * Called through EventViewModel.restoreEventState: it reads the screen's event from the local
 * cache into restoredEvent, runs EventDetailsCoroutine, then starts EventViewModel.refresh.
 */
package app.timeline2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadEventCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.awaitSetup()

        // Wait for the event details before refreshing
        scope.launch(block = EventDetailsCoroutine(viewModel))
            .join()

        viewModel.refreshAfterLoad()
    }
}
