package app.api

import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventsOverview
import nu.veldezo.event_core.data.model.ExploreHeaderComponent
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.model.PagedCollection
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Events, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method             | request                                  | answer                      |
 * |--------------------|------------------------------------------|-----------------------------|
 * | fetchEvents        | GET events?page={page}                   | PagedCollection<Event>      |
 * | fetchEvent         | GET events/{eventId}                     | Event                       |
 * | fetchById          | GET events/{eventId}                     | Event                       |
 * | fetchOverviewById  | GET events/{eventId}/overview            | Event                       |
 * | search             | GET events/search?code={code}&limit={n}  | PagedCollection<Event>      |
 * | fetchByPincode     | GET participants/pincode?pincode={code}  | Participant                 |
 * | fetchEventsPage    | GET {url} (a pagination next link)       | PagedCollection<Event>      |
 * | fetchEventsOverview | GET events/overview                     | EventsOverview              |
 * | fetchExploreHeader | GET events/{eventId}/explore/header      | ExploreHeaderComponent      |
 * | fetchFeatured      | GET events/{eventId}/featured            | List<ListUpdate>            |
 *
 * search's code is the event filter as Base64 of its JSON; a null page, code or pincode is left out
 * of the query.
 */
interface EventApi {
    @GET("events")
    suspend fun fetchEvents(@Query("page") page: Int? = null): PagedCollection<Event>

    @GET("events/{eventId}")
    suspend fun fetchEvent(@Path("eventId") eventId: Long): Event

    @GET("events/{eventId}")
    suspend fun fetchById(@Path("eventId") eventId: Long): Event

    @GET("events/{eventId}/overview")
    suspend fun fetchOverviewById(@Path("eventId") eventId: Long): Event

    @GET("events/search")
    suspend fun search(@Query("code") code: String?, @Query("limit") limit: Int): PagedCollection<Event>

    @GET("participants/pincode")
    suspend fun fetchByPincode(@Query("pincode") pincode: String?): Participant

    @GET
    suspend fun fetchEventsPage(@Url url: String): PagedCollection<Event>

    @GET("events/overview")
    suspend fun fetchEventsOverview(): EventsOverview

    @GET("events/{eventId}/explore/header")
    suspend fun fetchExploreHeader(@Path("eventId") eventId: Long): ExploreHeaderComponent

    @GET("events/{eventId}/featured")
    suspend fun fetchFeatured(@Path("eventId") eventId: Long): List<ListUpdate>
}
