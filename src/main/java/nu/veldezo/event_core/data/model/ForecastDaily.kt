package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json
import java.time.ZonedDateTime

/**
 * The weather service's answer for a forecast between two times: its days under "daily".
 */
data class WeatherForecastResponse(
    @Json(name = "daily") val daily: ForecastDaily,
)

/**
 * A daily forecast: the forecast days in order.
 */
data class ForecastDaily(
    @Json(name = "items") val items: List<DailyData>,
)

/**
 * One forecast day: it starts at forecastStart; temperatures in ºC, wind speeds in km/h (the
 * day's average and its highest), precipitation in mm and its chance from 0 to 1.
 */
data class DailyData(
    @Json(name = "forecastStart") val forecastStart: ZonedDateTime,
    @Json(name = "temperatureMax") val temperatureMax: Double,
    @Json(name = "temperatureMin") val temperatureMin: Double,
    @Json(name = "conditionCode") val conditionCode: WeatherCondition,
    @Json(name = "windSpeedAvg") val windSpeedAvg: Double,
    @Json(name = "windSpeed") val windSpeed: Double,
    @Json(name = "humidity") val humidity: Double,
    @Json(name = "precipitationChance") val precipitationChance: Double,
    @Json(name = "precipitationAmount") val precipitationAmount: Double,
    @Json(name = "maxUvIndex") val maxUvIndex: Int,
)
