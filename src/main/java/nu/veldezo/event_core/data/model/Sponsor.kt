package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * A sponsor of an event, opening url when tapped.
 */
@JsonClass(generateAdapter = false)
data class Sponsor(
    val id: Long,
    val name: String? = null,
    val imageUrl: String? = null,
    val url: String? = null,
)
