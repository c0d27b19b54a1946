package app.repository

import app.api.WeatherApi
import app.dao.WeatherDaos
import app.event.display.CurrentWeatherEntity
import app.session.Clock
import kotlinx.coroutines.CancellationException
import nu.veldezo.event_core.data.model.CurrentWeather
import nu.veldezo.event_core.util.Logger

/**
 * Weather at a place, from the weather host, stored in the weather tables (the current conditions
 * by place).
 */
class LocationRepository(
    val weatherApi: WeatherApi,
    val weatherDaos: WeatherDaos,
) {
    private val currentWeatherCache = mutableMapOf<String, Pair<Long, CurrentWeather>>()

    /**
     * The current weather at [latitude], [longitude]: the one fetched within the last
     * [maxAgeMinutes] minutes, else fetched anew and stored. Null when it cannot be fetched.
     */
    suspend fun currentWeather(latitude: Double, longitude: Double, maxAgeMinutes: Int): CurrentWeather? {
        val id = "$latitude,$longitude"
        val now = System.currentTimeMillis()
        currentWeatherCache[id]?.let { (fetchedAt, cached) ->
            if (now - fetchedAt < maxAgeMinutes * 60_000L) return cached
        }
        return try {
            val weather = weatherApi.fetchCurrentWeather(latitude, longitude).currentWeather
            weatherDaos.insertConditions(listOf(weather.toEntity(id, now, Clock.now())))
            currentWeatherCache[id] = now to weather
            weather
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.instance.warn("Current weather not loaded: $e")
            null
        }
    }

    private fun CurrentWeather.toEntity(id: String, timestamp: Long, eventId: Long) = CurrentWeatherEntity(
        id = id,
        conditionCode = conditionCode,
        daylight = daylight,
        humidity = humidity,
        name = name,
        precipitationIntensity = precipitationIntensity,
        pressure = pressure,
        pressureTrend = pressureTrend,
        temperature = temperature,
        temperatureApparent = temperatureApparent,
        temperatureDewPoint = temperatureDewPoint,
        uvIndex = uvIndex,
        visibility = visibility,
        windDirection = windDirection,
        windGust = windGust,
        windSpeed = windSpeed,
        lastUpdatedTimestamp = timestamp,
        selectedEventId = eventId,
    )
}
