package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import nu.veldezo.event_core.feature.weather.WeatherForecastSport

/**
 * The conditions the weather service rates for a sport: an hour's or a day's values (hourly
 * tells which), with the forecast hours they come from when there are any.
 */
data class WeatherIndexRequest(
    @Json(name = "sport") val sport: WeatherForecastSport,
    @Json(name = "hours") val hours: List<HourlyData>,
    @Json(name = "temperature") val temperature: Double,
    @Json(name = "windSpeedAvg") val windSpeedAvg: Double,
    @Json(name = "windSpeed") val windSpeed: Double,
    @Json(name = "precipitationAmount") val precipitationAmount: Double,
    @Json(name = "conditionCode") val conditionCode: WeatherCondition,
    @Json(name = "hourly") val hourly: Boolean,
)

/**
 * The weather service's rating of the conditions for the sport asked for.
 */
data class WeatherIndex(
    @Json(name = "index") val index: Int,
)
