/*
 * Declares participant requests that Retrofit turns into HTTP calls. Each suspend method sends one
 * request and returns the decoded body, or throws HttpException for a non-2xx answer and an
 * IOException when no answer arrives. Run through g_2.i, those failures become an ERROR Resource
 * instead of an exception. searchParticipants returns a first page, and each later page comes from
 * fetchParticipantsPage with the link the previous page gave. Most event-scoped methods take the
 * path values by name, so the argument order in Kotlin need not match the order in the path.
 */
package app.api

import nu.veldezo.event_core.data.model.FollowingResponse
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.MellaRelStatsItem
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Split
import nu.veldezo.shared.data.model.PagedCollection
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Participants, on the API host (base URL https://api.eventhost.example/v1/). {eventId} is the event
 * the app runs for (the repositories pass Clock.now()).
 *
 * | method                   | request                                                               | answer                        |
 * |--------------------------|-----------------------------------------------------------------------|-------------------------------|
 * | getFollowing             | GET profile/following?token={token}                                   | List<Participant>             |
 * | fetchFollowing           | GET participants/following                                            | FollowingResponse             |
 * | fetchFollowingForEvent   | GET events/{eventId}/participants/following?include={include}         | FollowingResponse             |
 * | getParticipant           | GET participants/{participantId}                                      | Participant                   |
 * | updatePincode            | PATCH participants/{participantId}, body {"pincode"}                  | Participant                   |
 * | updateSettings           | PATCH participants/{participantId}/settings, body {"gps_enabled"}     | Participant                   |
 * | addPassing               | POST participants/{participantId}/passings, body {"passing_time",...} | Participant                   |
 * | fetchParticipant         | GET events/{eventId}/participants/{participantId}                    | Participant                   |
 * | fetchParticipants        | GET events/{eventId}/participants/{participantId}/stats               | List<MellaRelStatsItem>       |
 * | fetchSplits              | GET events/{eventId}/participants/{participantId}/splits              | List<Split>                   |
 * | searchParticipants       | GET events/{eventId}/participants?query={query}&filter={filterId}     | PagedCollection<Participant>  |
 * | fetchParticipantsPage    | GET {url} (a page's pagination.links.next)                            | PagedCollection<Participant>  |
 * | fetchLiveTiming          | GET events/{eventId}/races/{raceId}/live-timing                       | List<LivePassing>             |
 * | fetchMappedParticipant   | GET events/{eventId}/races/{raceId}/participants/find?{fields}        | Participant                   |
 * | refreshMappedParticipant | GET events/{eventId}/races/{raceId}/participants/find?{fields}        | Participant                   |
 * | fetchCachedParticipant   | GET events/{eventId}/races/{raceId}/participants/find?{fields}        | Participant                   |
 * | syncParticipant          | GET events/{eventId}/races/{raceId}/participants/find?{fields}        | Participant                   |
 * | fetchLinkedParticipant   | GET events/{eventId}/races/{raceId}/participants/linked?{fields}      | Participant                   |
 *
 * {fields} is the caller's map of participant fields (for example bib) as query parameters.
 */
interface ParticipantApi {
    /**
     * Retrofit writes the Long token into the query as its decimal text.
     */
    @GET("profile/following")
    suspend fun getFollowing(@Query("token") token: Long): List<Participant>

    @GET("participants/following")
    suspend fun fetchFollowing(): FollowingResponse

    /**
     * When include is null, Retrofit leaves the include parameter out of the query entirely rather
     * than sending an empty value.
     */
    @GET("events/{eventId}/participants/following")
    suspend fun fetchFollowingForEvent(
        @Path("eventId") eventId: Long,
        @Query("include") include: String?,
    ): FollowingResponse

    @GET("participants/{participantId}")
    suspend fun getParticipant(@Path("participantId") participantId: Long): Participant

    @PATCH("participants/{participantId}")
    suspend fun updatePincode(
        @Path("participantId") participantId: Long,
        @Body body: Map<String, @JvmSuppressWildcards String>,
    ): Participant

    @PATCH("participants/{participantId}/settings")
    suspend fun updateSettings(
        @Path("participantId") participantId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Boolean>,
    ): Participant

    /**
     * The values are Any, so each entry is written with its own runtime type, for example a Long
     * passing_time as a JSON number.
     */
    @POST("participants/{participantId}/passings")
    suspend fun addPassing(
        @Path("participantId") participantId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Participant

    /**
     * participantId comes before eventId here, the reverse of their order in the path; both are
     * Long, so swapped arguments still compile and request the wrong resource.
     */
    @GET("events/{eventId}/participants/{participantId}")
    suspend fun fetchParticipant(
        @Path("participantId") participantId: Long,
        @Path("eventId") eventId: Long,
    ): Participant

    @GET("events/{eventId}/participants/{participantId}/stats")
    suspend fun fetchParticipants(
        @Path("participantId") participantId: Long,
        @Path("eventId") eventId: Long,
    ): List<MellaRelStatsItem>

    @GET("events/{eventId}/participants/{participantId}/splits")
    suspend fun fetchSplits(
        @Path("participantId") participantId: Long,
        @Path("eventId") eventId: Long,
    ): List<Split>

    /**
     * A null query or filterId is left out of the query, so passing both as null asks for the
     * unfiltered first page.
     */
    @GET("events/{eventId}/participants")
    suspend fun searchParticipants(
        @Path("eventId") eventId: Long,
        @Query("query") query: String?,
        @Query("filter") filterId: Long?,
    ): PagedCollection<Participant>

    /**
     * A full next link replaces the base URL; a relative one is resolved against it.
     */
    @GET
    suspend fun fetchParticipantsPage(@Url url: String): PagedCollection<Participant>

    /**
     * raceId is the first argument but the second path segment; Retrofit fills the path by name,
     * not by position.
     */
    @GET("events/{eventId}/races/{raceId}/live-timing")
    suspend fun fetchLiveTiming(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
    ): List<LivePassing>

    /**
     * Each map entry becomes one query parameter, and an empty map sends the path without a query.
     * A null key or value in the map makes Retrofit throw before any request is sent.
     */
    @GET("events/{eventId}/races/{raceId}/participants/find")
    suspend fun fetchMappedParticipant(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap fields: Map<String, String>,
    ): Participant

    /**
     * Sends exactly the same request as fetchMappedParticipant; only the method name differs.
     */
    @GET("events/{eventId}/races/{raceId}/participants/find")
    suspend fun refreshMappedParticipant(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap fields: Map<String, String>,
    ): Participant

    /**
     * Sends the same request as the other find methods; nothing in this interface reads a cache.
     */
    @GET("events/{eventId}/races/{raceId}/participants/find")
    suspend fun fetchCachedParticipant(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap fields: Map<String, String>,
    ): Participant

    /**
     * Also a plain GET on participants/find with the caller's fields; it changes nothing on the
     * server side by itself.
     */
    @GET("events/{eventId}/races/{raceId}/participants/find")
    suspend fun syncParticipant(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap fields: Map<String, String>,
    ): Participant

    /**
     * Differs from the find methods only in the last path segment, linked.
     */
    @GET("events/{eventId}/races/{raceId}/participants/linked")
    suspend fun fetchLinkedParticipant(
        @Path("raceId") raceId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap fields: Map<String, String>,
    ): Participant
}
