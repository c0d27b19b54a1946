/*
 * Uploads raw image bytes to the profile API, adding a timestamp only under Clock.legacy, then
 * saves the profile it answers with and returns it.
 */
package app.repository

import app.session.Clock
import nu.veldezo.event_core.data.model.Profile
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ProfileImageUpload(
    private val imageBytes: ByteArray,
    private val profileRepository: ProfileRepository,
) {
    suspend operator fun invoke(): Profile {
        val api = profileRepository.profileApi

        val mediaType = "image/*".toMediaType()
        val requestBody = imageBytes.toRequestBody(mediaType, 0, imageBytes.size)

        val profile = if (Clock.legacy) {
            api.upload(requestBody, Clock.timestamp())
        } else {
            api.upload(requestBody)
        }

        profileRepository.saveProfile(profile, true)

        return profile
    }
}
