package app.api

import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Live monitoring, on the GPS host (base URL https://gps.eventhost.example/).
 *
 * | method       | request                                                    | answer         |
 * |--------------|------------------------------------------------------------|----------------|
 * | startMonitor | POST events/{eventId}/participants/{participantId}/monitor | (no body read) |
 */
interface LeaderboardApi {
    @POST("events/{eventId}/participants/{participantId}/monitor")
    suspend fun startMonitor(@Path("participantId") participantId: Long, @Path("eventId") eventId: Long)
}
