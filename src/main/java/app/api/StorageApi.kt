package app.api

import nu.veldezo.event_core.data.model.EventSettings
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 * The event settings of a device without an account (its install id is the bearer token), on the
 * API host (base URL https://api.eventhost.example/v1/). NotificationRepository is built with it.
 *
 * | method         | request                                                  | answer        |
 * |----------------|----------------------------------------------------------|---------------|
 * | updateSettings | PATCH events/{eventId}/settings, body: the changed fields | EventSettings |
 */
interface StorageApi {
    @PATCH("events/{eventId}/settings")
    suspend fun updateSettings(
        @Path("eventId") eventId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): EventSettings
}
