/*
 * Coroutine body, launched by TrackingViewModel only when the weather feature is enabled, that
 * loads the current weather at the event's coordinates and publishes it to the view model's
 * mutableWeather.
 */
package app.route.listeners

import kotlinx.coroutines.CoroutineScope
import app.session.Clock as EventSession

class WeatherUpdater(private val viewModel: TrackingViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val weatherRepository = viewModel.weatherRepository
        // Load current weather for the event location
        val latitude = EventSession.event.value?.latitude ?: 0.0
        val longitude = EventSession.event.value?.longitude ?: 0.0
        val weather = weatherRepository.currentWeather(latitude, longitude, 60)
        // A null result leaves any previously published weather in place.
        if (weather != null) {
            viewModel.mutableWeather.value = weather
        }
    }
}
