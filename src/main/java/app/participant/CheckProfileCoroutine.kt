package app.participant

import kotlinx.coroutines.CoroutineScope

class CheckProfileCoroutine(
    private val viewModel: ParticipantDetailViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        val profile = viewModel.profileRepository.loadProfile()

        // Writes only one of the two flags: noProfileLiveData when no profile is stored,
        // otherwise profileStoredLiveData.
        if (profile == null) {
            viewModel.noProfileLiveData.value = true
        } else {
            viewModel.profileStoredLiveData.value = true
        }
    }
}
