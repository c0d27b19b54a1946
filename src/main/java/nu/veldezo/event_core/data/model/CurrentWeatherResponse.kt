package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The weather service's answer for the current weather: a wrapper around one CurrentWeather.
 */
@JsonClass(generateAdapter = true)
data class CurrentWeatherResponse(
    @Json(name = "currentWeather") val currentWeather: CurrentWeather,
)
