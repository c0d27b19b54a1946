package app.api

import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.Shortcut
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * An event's shortcuts, created by the app's Retrofit on the API host (base URL
 * https://api.eventhost.example/v1/).
 *
 * | method        | request                                   | answer             |
 * |---------------|-------------------------------------------|--------------------|
 * | fetchShortcuts | GET events/{eventId}/shortcuts            | List<ListShortcut> |
 * | fetchShortcut | GET events/{eventId}/shortcuts/{shortcutId} | Shortcut           |
 */
interface AccountApi {
    @GET("events/{eventId}/shortcuts")
    suspend fun fetchShortcuts(@Path("eventId") eventId: Long): List<ListShortcut>

    @GET("events/{eventId}/shortcuts/{shortcutId}")
    suspend fun fetchShortcut(@Path("eventId") eventId: Long, @Path("shortcutId") shortcutId: Long): Shortcut
}
