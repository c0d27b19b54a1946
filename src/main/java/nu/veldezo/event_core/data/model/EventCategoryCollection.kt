package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * A named collection of events the explore screen shows as one row.
 */
@JsonClass(generateAdapter = false)
data class EventCategoryCollection(
    val id: Long,
    val title: String? = null,
    val events: List<Event> = emptyList(),
)
