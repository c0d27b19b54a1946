package app.race.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ParticipantLookupCoroutine(
    private val viewModel: ElevationState,
) {
    /**
     * Uses the cached id, or else looks the participant up by its participant id, and
     * launches the follow-up work for the resolved id in the view model's scope.
     * Nothing is launched when no id can be resolved.
     */
    suspend operator fun invoke() {
        val id = viewModel.cachedId
            ?: viewModel.participantId?.let { participantId ->
                viewModel.repository.dao.getById(participantId)?.id
            }
        if (id == null) return

        // Launched rather than awaited, so invoke returns before ParticipantTimeRefresh runs. The
        // work is cancelled along with the view model's scope.
        viewModel.viewModelScope.launch {
            app.race.detail.ParticipantTimeRefresh(id)
        }
    }
}
