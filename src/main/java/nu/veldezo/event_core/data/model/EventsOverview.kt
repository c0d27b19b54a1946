package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * The events overview screen's content: events by sport and by country, and collections of
 * events.
 */
@JsonClass(generateAdapter = false)
data class EventsOverview(
    val sports: List<SportCount> = emptyList(),
    val countries: List<CountryCount> = emptyList(),
    val collections: List<EventCategoryCollection> = emptyList(),
)
