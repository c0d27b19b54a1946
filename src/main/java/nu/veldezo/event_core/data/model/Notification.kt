package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A notification in the user's notification list; link is what opens when it is tapped.
 */
@JsonClass(generateAdapter = false)
data class Notification(
    val id: Long,
    val title: String? = null,
    val body: String? = null,
    val date: ZonedDateTime? = null,
    val read: Boolean = false,
    val link: String? = null,
)
