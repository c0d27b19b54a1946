package app.participant

import kotlinx.coroutines.CoroutineScope

class CheckProfileCoroutine(
    private val viewModel: ParticipantDetailViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        val profile = viewModel.profileRepository.loadProfile()

        // Writes only one of the two flags: hasProfileLiveData when no profile is stored,
        // otherwise infoState.
        if (profile == null) {
            viewModel.hasProfileLiveData.value = true
        } else {
            viewModel.infoState.value = true
        }
    }
}
