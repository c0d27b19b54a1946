package tracking

/**
 * The participant whose own position is tracked, and the race it is tracked in.
 */
data class TrackedParticipant(
    val participantId: Long,
    val raceId: Long,
)
