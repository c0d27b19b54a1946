package app.passing

/**
 * Reaches the owner's participant repository to switch off GPS for one participant id.
 */
class SetTrackingEnabledLambda
    (
    private val owner_: LiveTrackingSyncer,
    private val participantId: Long,
) {
    suspend operator fun invoke() { // Disable gps tracking for the participant
            owner_.participantsRepository.updateGpsEnabled(participantId, false)
    }
}
