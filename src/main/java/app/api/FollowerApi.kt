package app.api

import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.shared.data.model.PagedCollection
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The user's followers, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method         | request                                      | answer                    |
 * |----------------|----------------------------------------------|---------------------------|
 * | getFollower    | GET followers/{followerId}                   | Follower                  |
 * | findFollower   | GET followers/find?key={key}                 | Follower                  |
 * | sync           | POST followers/sync?from={fromTime}&to={toTime} | (no body read)         |
 * | getFollowers   | GET followers                                | PagedCollection<Follower> |
 * | getPage        | GET {url} (a page's pagination.links.next)   | PagedCollection<Follower> |
 * | removeFollower | DELETE followers/{followerId}                | (no body read)            |
 */
interface FollowerApi {
    @GET("followers/{followerId}")
    suspend fun getFollower(@Path("followerId") followerId: Long): Follower

    @GET("followers/find")
    suspend fun findFollower(@Query("key") key: String): Follower

    @POST("followers/sync")
    suspend fun sync(@Query("from") fromTime: Long, @Query("to") toTime: Long)

    @GET("followers")
    suspend fun getFollowers(): PagedCollection<Follower>

    @GET
    suspend fun getPage(@Url url: String): PagedCollection<Follower>

    @DELETE("followers/{followerId}")
    suspend fun removeFollower(@Path("followerId") followerId: Long)
}
