package app.api

import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Race
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Points of interest and the races they belong to, on the API host (base URL
 * https://api.eventhost.example/v1/). RaceRepository is built with it.
 *
 * | method   | request                                 | answer     |
 * |----------|-----------------------------------------|------------|
 * | getPois  | GET events/{eventId}/pois?event={event} | List<Poi>  |
 * | getRaces | GET events/{eventId}/races              | List<Race> |
 * | getRace  | GET events/{eventId}/races/{raceId}     | Race       |
 *
 * event is the event the app runs for (Clock.now()).
 */
interface PoiApi {
    @GET("events/{eventId}/pois")
    suspend fun getPois(@Path("eventId") eventId: Long, @Query("event") event: Long): List<Poi>

    @GET("events/{eventId}/races")
    suspend fun getRaces(@Path("eventId") eventId: Long): List<Race>

    @GET("events/{eventId}/races/{raceId}")
    suspend fun getRace(@Path("raceId") raceId: Long, @Path("eventId") eventId: Long): Race
}
