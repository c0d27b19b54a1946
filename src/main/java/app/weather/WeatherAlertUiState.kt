package app.weather

import app.event.display.WeatherAlertEntity

/**
 * UI state for the weather alert screen
 *
 * @param weatherAlerts List of weather alerts to display
 */
data class WeatherAlertUiState(
    val weatherAlerts: List<WeatherAlertEntity>,
)
