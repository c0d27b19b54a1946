package app.api

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.shared.data.model.PagedCollection
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Ranking results, on the API host (base URL https://api.eventhost.example/v1/). A result is the
 * ranked participant it belongs to.
 *
 * | method    | request                                   | answer      |
 * |-----------|-------------------------------------------|-------------|
 * | getResult | GET events/{eventId}/results/{resultId}   | Participant |
 * | fetchRankings | GET events/{eventId}/races/{raceId}/rankings | List<Ranking> |
 * | fetchRankingResults | GET events/{eventId}/races/{raceId}/rankings/{rankingId}/results?{filter key}={value}&search={search} | PagedCollection<Participant> |
 * | fetchRankingResultsPage | GET {url} (a pagination next link) | PagedCollection<Participant> |
 *
 * A ranking's results are its participants in ranked order; the filter's selections go as query
 * parameters of their key, a null search is left out.
 */
interface ResultApi {
    @GET("events/{eventId}/results/{resultId}")
    suspend fun getResult(@Path("resultId") resultId: Long, @Path("eventId") eventId: Long): Participant

    @GET("events/{eventId}/races/{raceId}/rankings")
    suspend fun fetchRankings(@Path("raceId") raceId: Long, @Path("eventId") eventId: Long): List<Ranking>

    @GET("events/{eventId}/races/{raceId}/rankings/{rankingId}/results")
    suspend fun fetchRankingResults(
        @Path("raceId") raceId: Long,
        @Path("rankingId") rankingId: Long,
        @Path("eventId") eventId: Long,
        @QueryMap filter: Map<String, String>,
        @Query("search") search: String?,
    ): PagedCollection<Participant>

    @GET
    suspend fun fetchRankingResultsPage(@Url url: String): PagedCollection<Participant>
}
