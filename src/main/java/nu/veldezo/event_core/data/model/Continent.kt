package nu.veldezo.event_core.data.model

/**
 * A continent the country list is fetched for; key is what the country API is asked with.
 */
data class Continent(
    val key: String
)
