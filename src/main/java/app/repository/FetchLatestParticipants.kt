/*
 * Fetches the latest participants from the profile API, using the current Clock.now value as the
 * token.
 */
package app.repository

import app.session.Clock.now as getToken

class FetchLatestParticipants(private val owner: ProfileRepository) {
    suspend operator fun invoke() =
        owner.profileApi.fetchLatest(getToken())
}
