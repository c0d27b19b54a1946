/*
 * Keeps a row's donut progress current: it recomputes the participant's race progress, shows its
 * percentage, then waits one second, repeating until the scope is cancelled.
 */
package app.participants

import com.github.lzyzsd.circleprogress.DonutProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.Participant

/**
 * Coroutine that polls participant progress every second.
 */
class PollParticipantProgressCoroutine(
    val viewHolder: ParticipantViewHolder,
    val participant: Participant
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the scope ends the loop here or, during the wait, through delay throwing.
        while (scope.isActive) {
            val newProgress = participant.raceProgress()
            (viewHolder.binding.progress as DonutProgress).setProgress(newProgress.percentage())
            delay(1000)
        }
    }
}
