package app.tracking

import app.util.common.AppUtils
import kotlinx.coroutines.CoroutineScope
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop

/**
 * registerLoopPassing's task: the participant passes [loop] now, sent as its gun-shot start, and the
 * GPS tracking of the race starts from there.
 */
class LoopPassingTask(
    private val viewModel: TrackingViewModel,
    private val participant: Participant,
    private val race: Race,
    private val loop: TimingLoop,
    private val onComplete: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TimelineSyncJob(viewModel, participant, AppUtils.currentUtcDateTime(), race, loop, onComplete)
    }
}
