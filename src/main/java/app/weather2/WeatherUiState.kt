package app.weather2

import nu.veldezo.event_core.feature.weather.WeatherForecastSport

/**
 * The explore screen's weather strip: the sport its index rates, that index for today's forecast
 * (-1 for none), the sports to choose from, and whether a load is running.
 */
data class WeatherUiState(
    val sport: WeatherForecastSport,
    val index: Int,
    val sports: List<WeatherForecastSport>,
    val loading: Boolean,
)
