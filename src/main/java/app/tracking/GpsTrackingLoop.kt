/*
 * Starts or resumes timeline GPS tracking for a participant: it stops current tracking, then
 * starts a new timeline session if none is active or syncs the active one, and finally calls
 * stopGpsTracking.
 */
package app.tracking

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.gps_tracking.GpsTrackingService

suspend fun ParticipantDetailViewModel.startTimelineTracking(
        participant: Participant,
        race: Race,
        timingLoop: TimingLoop,
        onViewTimeline: () -> Unit
    ) {
        stopTracking()
        val pass = gpsTrackingManager.activeTracking()
        when {
            // The callback is a ParticipantPositionRows in mode 0, which launches
            // confirmGpsTracking for this participant and then runs onViewTimeline.
            pass == null -> startGpsTracking(
                participant,
                race,
                timingLoop,
                participant.startTime,
                GpsTrackingService.Type.TIMELINE,
                ParticipantPositionRows(this, participant, onViewTimeline)
            )
            else -> supabaseService.syncTracking(participant.id)
        }
        stopGpsTracking()
    }
