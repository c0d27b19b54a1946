package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * An information page of an event: a title, its content, and an optional button that opens url.
 */
@JsonClass(generateAdapter = false)
data class Shortcut(
    val id: Long,
    val title: String? = null,
    val content: String? = null,
    val buttonText: String? = null,
    val url: String? = null,
)
