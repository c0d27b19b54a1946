package app.api

import nu.veldezo.event_core.data.model.SponsorCategory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * An event's sponsors, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method                 | request                      | answer                |
 * |------------------------|------------------------------|-----------------------|
 * | fetchSponsorCategories | GET events/{eventId}/sponsors | List<SponsorCategory> |
 */
interface SettingsApi {
    @GET("events/{eventId}/sponsors")
    suspend fun fetchSponsorCategories(@Path("eventId") eventId: Long): List<SponsorCategory>
}
