package app.api

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The user's profile, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method           | request                                                  | answer             |
 * |------------------|----------------------------------------------------------|--------------------|
 * | getProfile       | GET profile                                              | Profile            |
 * | getProfile       | GET profile?{params}                                     | Profile            |
 * | createProfile    | POST profile, body {"unique_identifier"}                 | Profile            |
 * | updateProfile    | PATCH profile?token={token}, body: the changed fields     | Profile            |
 * | update           | PATCH profile?token={timestamp}, body: the fields         | Profile            |
 * | upload           | POST profile/avatar?token={timestamp}, body: image        | Profile            |
 * | syncParticipants | POST profile/participants/sync                           | (no body read)     |
 * | fetchLatest      | GET profile/participants/latest?token={token}             | List<Participant>  |
 *
 * A null token or timestamp is left out of the query; both are the event's id, sent as token.
 */
interface ProfileApi {
    @GET("profile")
    suspend fun getProfile(): Profile

    @GET("profile")
    suspend fun getProfile(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Profile

    @POST("profile")
    suspend fun createProfile(@Body profile: Map<String, @JvmSuppressWildcards String?>): Profile

    @PATCH("profile")
    suspend fun updateProfile(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
        @Query("token") token: Long? = null,
    ): Profile

    @PATCH("profile")
    suspend fun update(
        @Body params: Map<String, @JvmSuppressWildcards Any?>,
        @Query("token") timestamp: Long? = null,
    ): Profile

    @POST("profile/avatar")
    suspend fun upload(@Body image: RequestBody, @Query("token") timestamp: Long? = null): Profile

    @POST("profile/participants/sync")
    suspend fun syncParticipants()

    @GET("profile/participants/latest")
    suspend fun fetchLatest(@Query("token") token: Long): List<Participant>
}
