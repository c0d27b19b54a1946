package app.repository

import session.getToken

class FetchLatestParticipants(private val owner: ProfileRepository) {
    /**
     * The token is read anew on every call.
     */
    suspend operator fun invoke() =
        owner.profileApi.fetchLatest(getToken())
}
