package app.passing

/**
 * Reaches the owner's participant repository to switch on GPS for one participant id.
 */
class EnableTrackingLambda
    (
    private val owner_: LiveTrackingSyncer,
    private val participantId: Long,
) {
    suspend operator fun invoke() { // Enable gps tracking for the participant
            owner_.participantsRepository.updateGpsEnabled(participantId, true)
    }
}
