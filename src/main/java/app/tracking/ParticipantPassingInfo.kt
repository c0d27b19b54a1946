/*
 * Immutable record of one participant, with optional stats, a waiting flag and the timeline
 * distance from start.
 */
package app.tracking

import app.event.display.ParticipantStats
import nu.veldezo.event_core.data.model.Participant

data class ParticipantPassingInfo(
    val participant: Participant,
    val participantStats: ParticipantStats?,
    val isWaiting: Boolean,
    val timelineDistanceFromStart: Double
)
