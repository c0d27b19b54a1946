/*
 * Keeps the live-tracking session and the participant's GPS flag in step. Mode 0 pauses the
 * session and clears the flag; any other mode starts the session and sets the flag.
 */
package app.passing

import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import kotlinx.coroutines.coroutineScope

class LiveTrackingSyncer(
    val gpsLiveTrackingRepository: GpsLiveTrackingRepository,
    val participantsRepository: ParticipantRepository,
    val mode: Int,
) {

    suspend fun syncTracking(participantId: Long) {
        when (mode) {
            0 -> {
                gpsLiveTrackingRepository.pauseSession()
                // The session call comes first, so if it throws, the flag is left unchanged.
                coroutineScope { SetTrackingEnabledLambda(this@LiveTrackingSyncer, participantId)() }
            }
            else -> {
                gpsLiveTrackingRepository.startSession()
                coroutineScope { EnableTrackingLambda(this@LiveTrackingSyncer, participantId)() }
            }
        }
    }
}
