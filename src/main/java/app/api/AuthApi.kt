package app.api

import nu.veldezo.event_core.data.model.Timeline
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * An event's timeline, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method        | request                              | answer   |
 * |---------------|--------------------------------------|----------|
 * | fetchTimeline | GET events/{eventId}/timeline        | Timeline |
 * | fetch         | GET {url} (pagination.links.next)    | Timeline |
 */
interface AuthApi {
    @GET("events/{eventId}/timeline")
    suspend fun fetchTimeline(@Path("eventId") eventId: Long): Timeline

    @GET
    suspend fun fetch(@Url url: String): Timeline
}
