package app.api

import nu.veldezo.event_core.data.model.CurrentWeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Weather, on the weather host (base URL https://weather.eventhost.example/api/v1/weather/en/).
 *
 * | method              | request                                             | answer                  |
 * |---------------------|-----------------------------------------------------|-------------------------|
 * | fetchCurrentWeather | GET current?latitude={latitude}&longitude={longitude} | CurrentWeatherResponse |
 */
interface WeatherApi {
    @GET("current")
    suspend fun fetchCurrentWeather(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): CurrentWeatherResponse
}
