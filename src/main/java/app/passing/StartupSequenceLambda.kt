/*
 * Passes a TimetableService over the owner's passing repository, then a ParticipantSync for
 * eventId, through g_2.i and g_2.t in turn, and returns only the second result.
 */
package app.passing

import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ParticipantSync
import app.repository.TimetableService

class StartupSequenceLambda(
    private val owner_: StartupSequence,
    private val eventId: Long,
) {
    suspend operator fun invoke(): Any? {
        g_2.t(g_2.i(TimetableService(owner_.passingRepository)))

        return g_2.t(g_2.i(ParticipantSync(eventId, owner_.participantsRepository)))
    }
}
