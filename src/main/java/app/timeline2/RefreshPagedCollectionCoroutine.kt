/*
 * Part of EventViewModel.refresh: when the config bridge does not report several events, it asks
 * the repository about a single event and, on a result, republishes isMultiEvent.
 */
package app.timeline2

import androidx.camera.core.impl.utils.executor.g_2
import kotlinx.coroutines.CoroutineScope

class RefreshPagedCollectionCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!viewModel.eventConfigBridge.isMultiEvent()) {
            if (g_2.t(viewModel.eventRepository.checkSingleEvent()) != null) {
                // isMultiEvent reads the is_single_event preference on every access, so this emits
                // the flag as it stands now.
                viewModel.multiEventLiveData.value = viewModel.isMultiEvent
            }
        }
    }
}
