package app.tracking

import nu.veldezo.event_core.data.model.Participant

/** The participant the own-tracking panel is about, with the race it takes part in. */
data class ParticipantSelection(
    val participant: Participant,
    val raceId: Long?,
)
