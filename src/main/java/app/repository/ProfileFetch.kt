/*
 * Sends profile update params to the profile API, adding Clock.timestamp() only under
 * Clock.legacy, then saves the returned profile and returns it.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Profile

class ProfileFetch(
    private val profileRepository: ProfileRepository,
    private val params: Map<String, Any?>,
) {
    suspend operator fun invoke(): Profile {
        val api = profileRepository.profileApi

        val profile = if (Clock.legacy) {
            api.update(params, Clock.timestamp())
        } else {
            api.update(params)
        }

        profileRepository.saveProfile(profile, true)

        return profile
    }
}
