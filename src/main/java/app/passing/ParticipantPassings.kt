package app.passing

import androidx.camera.core.impl.utils.executor.g_2
import app.repository.ParticipantRepository

/*
 * The passing requests PassingTimeUploader sends for the own participant: each posts its body
 * (passing_time, and reset or gunshot where given) to the participant's passings.
 */

/** The own participant passed: ends the offline GPS sessions once accepted. */
suspend fun ParticipantRepository.update(participant: Long, data: Map<String, Any>) =
    g_2.i { participantApi.addPassing(participant, data) }

/** The passing that pauses the own GPS session. */
suspend fun ParticipantRepository.selectSingleFetch(participantId: Long, params: Map<String, Any>) =
    g_2.i { participantApi.addPassing(participantId, params) }

/** The passing that starts the own GPS session again. */
suspend fun ParticipantRepository.selectSingle(participantId: Long, params: Map<String, Any>) =
    g_2.i { participantApi.addPassing(participantId, params) }
