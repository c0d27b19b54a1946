/*
 * Writes the passing time with force false and the last flag true, then starts TIMELINE GPS
 * tracking. Unlike TimelineRequestJob, it ignores the update's result, so tracking starts even
 * when the update fails.
 */
package app.tracking

import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.gps_tracking.GpsTrackingService

suspend fun TimelineSyncJob(
    trackingViewModel: TrackingViewModel,
    participant: Participant,
    passingTime: ZonedDateTime,
    race: Race,
    timingLoop: TimingLoop,
    onGpsTracking: () -> Any?,
) {
        trackingViewModel.participantsRepository.updatePassingTime(participant.id, passingTime, false, true)

        trackingViewModel.startGpsTracking(participant, race, timingLoop, passingTime, GpsTrackingService.Type.TIMELINE, onGpsTracking)
}
