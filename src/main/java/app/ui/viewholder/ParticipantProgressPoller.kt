package app.ui.viewholder

import com.github.lzyzsd.circleprogress.DonutProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nu.veldezo.event_core.data.model.Participant

// Refreshes the progress ring once a second while the scope is active
suspend fun CoroutineScope.pollParticipantProgress(
    holder: TimelineViewHolder,
    participant: Participant
) {
    // The loop stops when the scope is cancelled. delay throws on cancellation, so the loop also
    // exits mid-wait.
    while (isActive) {
        val progressInfo = participant.progressInfo()
        (holder.binding.progress as DonutProgress).setProgress(progressInfo.percentage())
        delay(1000L)
    }
}
