/*
 * Fetches current weather at the event's coordinates, using 0.0 when no event is set, and
 * publishes a non-null result to weatherFlow; null leaves it unchanged.
 */
package app.tracking

import nu.veldezo.event_core.util.Logger
import app.session.Clock

internal class WeatherFetcher(private val viewModel: RaceTrackingViewModel) {
  suspend fun fetch() {
    val result = viewModel.weatherRepository.currentWeather(
      Clock.event.value?.latitude ?: 0.0,
      Clock.event.value?.longitude ?: 0.0,
      60
    ) ?: return
    Logger.instance.debug("Current weather retrieved: $result")
    viewModel.weatherFlow.value = result
  }
}
