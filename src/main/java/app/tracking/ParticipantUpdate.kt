package app.tracking

import nu.veldezo.event_core.data.model.Participant

/** A participant as published again by ParticipantUpdateLoop, once a second. */
data class ParticipantUpdate(
    val participantId: Long,
    val participant: Participant,
)
