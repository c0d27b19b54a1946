/*
 * Asks the profile API to sync participants and discards the response.
 */
package app.repository

class ParticipantSyncFetch(
    private val owner: ProfileRepository,
) {
    suspend operator fun invoke() {
        owner.profileApi.syncParticipants()
    }
}
