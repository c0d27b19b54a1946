package app.api

import nu.veldezo.event_core.data.model.LivePassing
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Live timing readings, on the API host (base URL https://api.eventhost.example/v1/).
 * ClassificationRepository is built with it.
 *
 * | method                 | request                                                         | answer            |
 * |------------------------|-----------------------------------------------------------------|-------------------|
 * | getLivePassings        | GET events/{eventId}/live-passings                              | List<LivePassing> |
 * | getParticipantPassings | GET events/{eventId}/participants/{participantId}/live-passings | List<LivePassing> |
 */
interface ReadingApi {
    @GET("events/{eventId}/live-passings")
    suspend fun getLivePassings(@Path("eventId") eventId: Long): List<LivePassing>

    @GET("events/{eventId}/participants/{participantId}/live-passings")
    suspend fun getParticipantPassings(
        @Path("participantId") participantId: Long,
        @Path("eventId") eventId: Long,
    ): List<LivePassing>
}
