package app.api

import nu.veldezo.event_core.data.model.Participant
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Ranking results, on the API host (base URL https://api.eventhost.example/v1/). A result is the
 * ranked participant it belongs to.
 *
 * | method    | request                                   | answer      |
 * |-----------|-------------------------------------------|-------------|
 * | getResult | GET events/{eventId}/results/{resultId}   | Participant |
 */
interface ResultApi {
    @GET("events/{eventId}/results/{resultId}")
    suspend fun getResult(@Path("resultId") resultId: Long, @Path("eventId") eventId: Long): Participant
}
