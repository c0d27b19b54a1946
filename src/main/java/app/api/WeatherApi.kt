package app.api

import app.event.display.WeatherAlertEntity
import nu.veldezo.event_core.data.model.CurrentWeatherResponse
import nu.veldezo.event_core.data.model.WeatherForecastResponse
import nu.veldezo.event_core.data.model.WeatherIndex
import nu.veldezo.event_core.data.model.WeatherIndexRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Weather, on the weather host (base URL https://weather.eventhost.example/api/v1/weather/en/).
 *
 * | method              | request                                                                         | answer                   |
 * |---------------------|---------------------------------------------------------------------------------|--------------------------|
 * | fetchCurrentWeather | GET current?latitude={latitude}&longitude={longitude}                             | CurrentWeatherResponse   |
 * | forecast            | GET forecast?latitude={latitude}&longitude={longitude}&startTime={startTime}&endTime={endTime} | WeatherForecastResponse |
 * | fetchWeatherAlerts  | GET alerts?latitude={latitude}&longitude={longitude}                              | List<WeatherAlertEntity> |
 * | fetchWeatherIndex   | POST index (body WeatherIndexRequest)                                           | WeatherIndex             |
 *
 * Times are UTC text (e.g. 2025-05-01T00:00:00.00Z); a null endTime is left out.
 */
interface WeatherApi {
    @GET("current")
    suspend fun fetchCurrentWeather(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): CurrentWeatherResponse

    @GET("forecast")
    suspend fun forecast(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String?,
    ): WeatherForecastResponse

    @GET("alerts")
    suspend fun fetchWeatherAlerts(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): List<WeatherAlertEntity>

    @POST("index")
    suspend fun fetchWeatherIndex(@Body request: WeatherIndexRequest): WeatherIndex
}
