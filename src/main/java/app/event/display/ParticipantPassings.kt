/*
 * Pairs a participant id with its list of replay passings.
 */
package app.event.display

import nu.veldezo.event_core.data.model.ReplayPassing

data class ParticipantPassings(
    val participantId: Long,
    val passings: List<ReplayPassing>,
)
