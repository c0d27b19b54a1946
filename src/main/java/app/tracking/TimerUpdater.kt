/*
 * Sleeps one second before its first write, then loops with no exit, setting statsRef.element from
 * observer.stats() before timerText from observer.timerText(); only cancellation of its coroutine,
 * seen at a delay, ends it.
 */
package app.tracking

import androidx.compose.runtime.MutableState
import app.event.display.ParticipantStats
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.Participant

// Refreshes the stats and the timer text once per second
suspend fun TimerUpdater(
    statsRef: Ref.ObjectRef<ParticipantStats>,
    observer: Participant,
    timerText: MutableState<String>
) {
    delay(1.toDuration(DurationUnit.SECONDS))

    while (true) {
        statsRef.element = observer.stats()
        timerText.value = observer.timerText()
        delay(1.toDuration(DurationUnit.SECONDS))
    }
}
