package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * A link to one of an event's social media pages.
 */
@JsonClass(generateAdapter = false)
data class SocialLink(
    val name: String? = null,
    val title: String? = null,
    val icon: Icon? = null,
    val url: String,
)
