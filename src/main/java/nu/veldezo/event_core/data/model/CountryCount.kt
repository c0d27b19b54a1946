package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * How many events a country has; the explore screen lists countries by it.
 */
@JsonClass(generateAdapter = false)
data class CountryCount(
    val countryCode: String,
    val name: String,
    val count: Int = 0,
)
