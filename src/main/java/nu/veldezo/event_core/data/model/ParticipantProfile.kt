package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * The profile a participant is linked to, as far as others see it.
 */
@JsonClass(generateAdapter = false)
data class ParticipantProfile(
    val id: Long,
    val avatarUrl: String? = null,
    val isPublic: Boolean = false,
)
