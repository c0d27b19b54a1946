/*
 * Looks up, through the race DAO, the value found for the args' participant and sets it on
 * raceLiveData.
 */
package app.participant

import kotlinx.coroutines.CoroutineScope

class LoadRaceCoroutine(
    private val viewModel: ParticipantDetailViewModel
) {
    suspend fun run(scope: CoroutineScope) {
        val raceId = viewModel.raceRepository.raceDao
            .findRaceByParticipant(
                viewModel.args.participantId
            )

        viewModel.raceLiveData.value = raceId
    }
}
