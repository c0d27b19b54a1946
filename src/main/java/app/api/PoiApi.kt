package app.api

import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.Race
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Points of interest and the races they belong to, on the API host (base URL
 * https://api.eventhost.example/v1/). RaceRepository is built with it.
 *
 * | method   | request                                 | answer     |
 * |----------|-----------------------------------------|------------|
 * | getPois  | GET events/{eventId}/races/{raceId}/pois | List<Poi> |
 * | getRaces | GET events/{eventId}/races              | List<Race> |
 * | getRace  | GET events/{eventId}/races/{raceId}     | Race       |
 *
 * The points of interest are a race's: RaceRepository.poiCache(raceId) asks for them with the race id
 * first and the event the app runs for (Clock.now()) second, as getRace takes them.
 */
interface PoiApi {
    @GET("events/{eventId}/races/{raceId}/pois")
    suspend fun getPois(@Path("raceId") raceId: Long, @Path("eventId") eventId: Long): List<Poi>

    @GET("events/{eventId}/races")
    suspend fun getRaces(@Path("eventId") eventId: Long): List<Race>

    @GET("events/{eventId}/races/{raceId}")
    suspend fun getRace(@Path("raceId") raceId: Long, @Path("eventId") eventId: Long): Race
}
