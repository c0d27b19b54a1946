/*
 * Sends a participant's passing time to the repository and branches on the result status. SUCCESS
 * starts TIMELINE GPS tracking with the given race and loop. An error with code 409 calls
 * onTimelineConflict, and any other error is handed to onError.
 */
package app.tracking

import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import nu.veldezo.shared.data.model.NetworkError
import nu.veldezo.shared.data.network.Status

suspend fun TimelineRequestJob(
    trackingViewModel: TrackingViewModel,
    participant: Participant,
    passingTime: ZonedDateTime,
    force: Boolean,
    race: Race,
    loop: TimingLoop,
    onGpsTracking: () -> Any?,
    onTimelineConflict: () -> Any?,
    onError: (NetworkError?) -> Unit,
) {
        // The caller's force value is passed through with false as the last flag. TimelineSyncJob
        // passes false and true in those positions instead.
        val startTrackingResult = trackingViewModel.participantsRepository.updatePassingTime(participant.id, passingTime, force, false)

        when (startTrackingResult.status) {
            Status.ERROR -> {
                // An ERROR result without an error object calls neither callback.
                startTrackingResult.error?.let {
                    if (it.code == 409)
                        onTimelineConflict()
                    else onError.invoke(it)
                }
            }
            Status.SUCCESS -> {
                trackingViewModel.startGpsTracking(participant, race, loop, passingTime, GpsTrackingService.Type.TIMELINE, onGpsTracking)
            }
        }
}
