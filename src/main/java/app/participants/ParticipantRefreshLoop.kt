/*
 * Replaces paceRef's element with a fresh participant.paceInfo() once per second, after an initial
 * one-second wait, until its coroutine is cancelled.
 */
package app.participants

import app.event.display.PaceInfo
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import nu.veldezo.event_core.data.model.Participant

suspend fun ParticipantRefreshLoop(paceRef: Ref.ObjectRef<PaceInfo>, participant: Participant) {
    delay(1.seconds)
    while (true) {
        paceRef.element = participant.paceInfo()
        delay(1.seconds)
    }
}
