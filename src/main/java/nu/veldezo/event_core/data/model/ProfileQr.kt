package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * What a profile's QR code holds: the profile's pin code, null for a public profile, and its
 * participant's id, -1 without one. Written as Base64 of its JSON.
 */
@JsonClass(generateAdapter = false)
data class ProfileQr(
    val pinCode: String?,
    val participantId: Long,
)
