/*
 * Holds one current-weather reading as an immutable value that is read from and written to JSON by
 * CurrentWeatherJsonAdapter in this package, which requires every key below to be present and
 * non-null.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentWeather(
    @Json(name = "asOf") val asOf: String,
    @Json(name = "cloudCover") val cloudCover: Double,
    @Json(name = "cloudCoverHighAltPct") val cloudCoverHighAltPct: Double,
    @Json(name = "cloudCoverLowAltPct") val cloudCoverLowAltPct: Double,
    @Json(name = "cloudCoverMidAltPct") val cloudCoverMidAltPct: Double,
    @Json(name = "conditionCode") val conditionCode: WeatherCondition,
    @Json(name = "daylight") val daylight: Boolean,
    @Json(name = "humidity") val humidity: Double,
    @Json(name = "name") val name: String,
    @Json(name = "precipitationIntensity") val precipitationIntensity: Double,
    @Json(name = "pressure") val pressure: Double,
    @Json(name = "pressureTrend") val pressureTrend: String,
    @Json(name = "temperature") val temperature: Double,
    @Json(name = "temperatureApparent") val temperatureApparent: Double,
    @Json(name = "temperatureDewPoint") val temperatureDewPoint: Double,
    @Json(name = "uvIndex") val uvIndex: Int,
    @Json(name = "visibility") val visibility: Double,
    @Json(name = "windDirection") val windDirection: Int,
    @Json(name = "windGust") val windGust: Double,
    @Json(name = "windSpeed") val windSpeed: Double
)
