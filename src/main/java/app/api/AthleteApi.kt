package app.api

import nu.veldezo.event_core.data.model.ContactInfo
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * An event organiser's contact details, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method           | request                     | answer      |
 * |------------------|-----------------------------|-------------|
 * | fetchContactInfo | GET events/{eventId}/contact | ContactInfo |
 */
interface AthleteApi {
    @GET("events/{eventId}/contact")
    suspend fun fetchContactInfo(@Path("eventId") eventId: Long): ContactInfo
}
