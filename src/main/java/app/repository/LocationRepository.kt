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
    private val currentWeatherCache = mutableMapOf<String, CurrentWeatherEntity>()

    /**
     * The current weather at [latitude], [longitude]: the one fetched within the last
     * [maxAgeMinutes] minutes, else fetched anew and stored. Null when it cannot be fetched.
     */
    suspend fun currentWeather(latitude: Double, longitude: Double, maxAgeMinutes: Int): CurrentWeatherEntity? {
        val id = "$latitude,$longitude"
        val now = System.currentTimeMillis()
        currentWeatherCache[id]?.let { cached ->
            if (now - cached.lastUpdatedTimestamp < maxAgeMinutes * 60_000L) return cached
        }
        return try {
            val weather = weatherApi.fetchCurrentWeather(latitude, longitude).currentWeather
            val entity = weather.toEntity(id, now, Clock.now())
            weatherDaos.insertConditions(listOf(entity))
            currentWeatherCache[id] = entity
            entity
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
