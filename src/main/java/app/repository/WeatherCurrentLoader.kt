/*
 * Fetches weather for the given latitude and longitude and returns only its current-weather part.
 */
package app.repository

class WeatherCurrentLoader(
    private val repository: LocationRepository,
    private val latitude: Double,
    private val longitude: Double
) {
    suspend fun load() = repository.weatherApi.fetchCurrentWeather(latitude, longitude).currentWeather
}
