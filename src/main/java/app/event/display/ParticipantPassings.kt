package app.event.display

/**
 * Passings for one participant, matched by participantId; entries in the list are nullable.
 */
data class ParticipantPassings(
    val participantId: Long,
    val passings: List<Any?>,
)
