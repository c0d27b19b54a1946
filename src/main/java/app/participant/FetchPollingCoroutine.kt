/*
 * Loops until its coroutine is cancelled or a call throws: each pass logs, asks the live passing
 * repository to fetch for the args' participant, then waits a minute.
 */
package app.participant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import nu.veldezo.event_core.util.Logger

class FetchPollingCoroutine(
    private val viewModel: ParticipantDetailViewModel
) {

    suspend fun run(scope: CoroutineScope) {
        while (true) {
            Logger.log("POLLING: FETCHING")
            viewModel.livePassingRepository.fetch(
                viewModel.args.participantId
            )
            delay(60000L)
        }
    }
}
