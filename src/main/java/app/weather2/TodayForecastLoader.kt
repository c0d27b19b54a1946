/*
 * Computes an index for today's forecast and the chosen sport, then writes the sport and index
 * into the view model's UI state and clears loading.
 */
package app.weather2

import app.util.common.AppUtils.formatUtc
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.update
import nu.veldezo.event_core.feature.weather.WeatherForecastSport

/**
 * Loads the index of today's forecast for the given sport into the UI state.
 */
class TodayForecastLoader(
    private val viewModel: WeatherViewModel, private val sport: WeatherForecastSport
) {
    suspend fun load() {
        // Only the day of month is compared, so the first forecast whose date has today's day
        // number is used, whatever its month.
        val todayForecast = viewModel.mutableWeather.value
            .find { it.date.dayOfMonth == ZonedDateTime.now().dayOfMonth }

        val windIndex = todayForecast?.let {
            val startOfDay = LocalDate.now().atStartOfDay(ZoneOffset.UTC)
            // The formatted value is not used.
            startOfDay.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The temperature passed is the midpoint, so a max of 20 and a min of 10 give 15. With
            // no matching day the index is -1, the same value the UI state starts with.
            viewModel.weatherRepository.loadWindIndex(
                emptyList(),
                sport,
                (it.temperatureMax + it.temperatureMin) / 2,
                it.windSpeedAvg,
                it.windSpeed,
                it.precipitationAmount,
                it.conditionCode,
                false,
            )
        } ?: -1

        viewModel.mutableUiState.update {
            it.copy(sport = sport, index = windIndex, loading = false)
        }
    }
}
