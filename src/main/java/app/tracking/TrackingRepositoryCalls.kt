package app.tracking

import clock.ClockSource
import nu.veldezo.event_core.feature.tracking.MapViewMode

/*
 * The race map's participant map state (RaceTrackingViewModel's tracking repository): which
 * participant the camera follows and how.
 */

/** The participant the camera follows; null follows none. */
fun ClockSource.setTrackedParticipant(participantId: Long?) {
    if (participantId == null) clear() else value = participantId
}

/** Follows [participantId] again, also after following was paused. */
fun ClockSource.followParticipant(participantId: Long) {
    value = participantId
    viewMode.value?.let { setMapViewMode(it) }
}

fun ClockSource.setViewMode(mode: MapViewMode) = setMapViewMode(mode)
