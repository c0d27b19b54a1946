package app.repository

import app.api.WeatherApi
import app.dao.WeatherDaos
import app.event.display.CurrentWeatherEntity
import app.event.display.WeatherAlertEntity
import app.event.display.WeatherDay
import app.session.Clock
import kotlinx.coroutines.CancellationException
import nu.veldezo.event_core.data.model.HourlyData
import nu.veldezo.event_core.data.model.WeatherCondition
import nu.veldezo.event_core.data.model.WeatherIndexRequest
import nu.veldezo.event_core.feature.weather.WeatherForecastSport
import timber.log.Timber
import java.time.ZonedDateTime

/**
 * The weather at a place (the current event's location): current conditions, the daily forecast,
 * the weather alerts and a sport's rating of the conditions, from the weather host. What is
 * fetched is stored, per place or per event, and the stored values answer when the host cannot.
 */
class LocationRepository(
    val weatherApi: WeatherApi,
    val weatherDaos: WeatherDaos,
) {
    /**
     * The current conditions at the place. Stored ones younger than [maxAgeMinutes] answer
     * without a request; otherwise they are fetched and stored. When the fetch fails the stored
     * ones answer whatever their age, or null when there are none.
     */
    suspend fun currentWeather(latitude: Double, longitude: Double, maxAgeMinutes: Int): CurrentWeatherEntity? {
        val id = "$latitude,$longitude"
        val stored = weatherDaos.getCurrentWeather(id)
        val now = System.currentTimeMillis()
        if (stored != null && now - stored.lastUpdatedTimestamp < maxAgeMinutes * 60_000L) return stored
        return try {
            val current = WeatherCurrentLoader(this, latitude, longitude).load()
            val entity = CurrentWeatherEntity(
                id = id,
                conditionCode = current.conditionCode,
                daylight = current.daylight,
                humidity = current.humidity,
                name = current.name,
                precipitationIntensity = current.precipitationIntensity,
                pressure = current.pressure,
                pressureTrend = current.pressureTrend,
                temperature = current.temperature,
                temperatureApparent = current.temperatureApparent,
                temperatureDewPoint = current.temperatureDewPoint,
                uvIndex = current.uvIndex,
                visibility = current.visibility,
                windDirection = current.windDirection,
                windGust = current.windGust,
                windSpeed = current.windSpeed,
                lastUpdatedTimestamp = now,
                selectedEventId = Clock.eventId().takeIf { it != -1L },
            )
            weatherDaos.insertConditions(listOf(entity))
            entity
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Current weather not fetched")
            stored
        }
    }

    /**
     * The forecast days between [startTime] and [endTime] at the place, stored for the current
     * event. When the fetch fails, the event's stored days in that range answer.
     */
    suspend fun loadForecast(
        latitude: Double,
        longitude: Double,
        startTime: ZonedDateTime,
        endTime: ZonedDateTime?,
    ): List<WeatherDay> {
        val eventId = Clock.eventId()
        return try {
            val now = System.currentTimeMillis()
            val days = ForecastDailyFetch(this, latitude, longitude, startTime, endTime)().map {
                WeatherDay(
                    date = it.forecastStart,
                    temperatureMax = it.temperatureMax,
                    temperatureMin = it.temperatureMin,
                    conditionCode = it.conditionCode,
                    windSpeedAvg = it.windSpeedAvg,
                    humidity = it.humidity,
                    precipitationChance = it.precipitationChance,
                    precipitationAmount = it.precipitationAmount,
                    maxUvIndex = it.maxUvIndex,
                    windSpeed = it.windSpeed,
                    lastUpdatedTimestamp = now,
                    selectedEventId = eventId,
                )
            }
            weatherDaos.insertDays(days)
            days
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Forecast not fetched")
            weatherDaos.getDays(eventId).filter {
                !it.date.isBefore(startTime) && (endTime == null || it.date.isBefore(endTime))
            }
        }
    }

    /**
     * The weather alerts at the event's place; they replace the event's stored alerts. When the
     * fetch fails, the stored ones answer.
     */
    suspend fun getWeatherAlerts(eventLatitude: Double, eventLongitude: Double): List<WeatherAlertEntity> {
        val eventId = Clock.eventId()
        return try {
            val now = System.currentTimeMillis()
            val alerts = weatherApi.fetchWeatherAlerts(eventLatitude, eventLongitude)
                .map { it.copy(lastUpdatedTimestamp = now, selectedEventId = eventId) }
            weatherDaos.replaceAlerts(eventId, alerts)
            alerts
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Weather alerts not fetched")
            weatherDaos.getAlerts(eventId)
        }
    }

    /**
     * The weather host's rating of the conditions for [sport]: a day's or an hour's
     * values ([hourly]), with the forecast hours they come from. -1 when it cannot be had.
     */
    suspend fun loadWindIndex(
        hours: List<HourlyData>,
        sport: WeatherForecastSport,
        temperature: Double,
        windSpeedAvg: Double,
        windSpeed: Double,
        precipitationAmount: Double,
        conditionCode: WeatherCondition,
        hourly: Boolean,
    ): Int = try {
        weatherApi.fetchWeatherIndex(
            WeatherIndexRequest(sport, hours, temperature, windSpeedAvg, windSpeed, precipitationAmount, conditionCode, hourly)
        ).index
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Timber.w(e, "Weather index not fetched")
        -1
    }
}
