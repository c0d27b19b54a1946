package app.api

import nu.veldezo.event_core.data.model.CountryCount
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Countries with events, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method         | request                           | answer             |
 * |----------------|-----------------------------------|--------------------|
 * | fetchCountries | GET countries?continent={key}     | List<CountryCount> |
 */
interface ClassificationApi {
    @GET("countries")
    suspend fun fetchCountries(@Query("continent") continent: String): List<CountryCount>
}
