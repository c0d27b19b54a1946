package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * A frame an event offers to put over a selfie.
 */
@JsonClass(generateAdapter = false)
data class SelfieOverlay(
    val id: Long,
    val imageUrl: String? = null,
)
