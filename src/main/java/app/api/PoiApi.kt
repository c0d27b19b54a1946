package app.api

import nu.veldezo.event_core.data.model.Poi
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Points of interest, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method  | request                                 | answer     |
 * |---------|-----------------------------------------|------------|
 * | getPois | GET events/{eventId}/pois?event={event} | List<Poi>  |
 *
 * event is the event the app runs for (Clock.now()).
 */
interface PoiApi {
    @GET("events/{eventId}/pois")
    suspend fun getPois(@Path("eventId") eventId: Long, @Query("event") event: Long): List<Poi>
}
