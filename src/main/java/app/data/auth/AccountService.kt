package app.data.auth

import nu.veldezo.shared.data.network.Enveloped
import nu.veldezo.sportid.data.model.User
import nu.veldezo.sportid.data.model.UserToken
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The account (SportID) API, on the API host (base URL https://api.eventhost.example/, see
 * nu.veldezo.sportid.SportIdModules). Bodies are JSON objects; answers marked Enveloped come
 * wrapped as {"data": ...}.
 *
 * | method                   | request                                                         | answer        |
 * |--------------------------|-----------------------------------------------------------------|---------------|
 * | login                    | POST v2/auth/login {email, password}                            | UserToken     |
 * | register                 | POST v2/auth/register {first_name, last_name, email, password, date_of_birth, country, gender, marketing_permission, disable_emails} | UserToken |
 * | refreshToken             | POST v1/token/refresh {token, refresh_token}                    | UserToken     |
 * | requestPasswordReset     | POST v1/forgot-password/request {email}                         | (empty)       |
 * | resendVerificationEmail  | POST v2/auth/email/resend                                       | data: User    |
 * | logout                   | POST v2/auth/logout                                             | (empty)       |
 * | updateUser               | POST v1/user/update {fields to change, e.g. current_password, new_password} | data: User |
 * | updateUserResponse       | POST v1/user/update (the same, with the HTTP status)            | data: User    |
 * | uploadAvatar             | POST v1/user/update multipart, part avatar (avatar.jpg)         | data: User    |
 */
interface AccountService {
    @POST("v2/auth/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any>): UserToken

    @POST("v2/auth/register")
    suspend fun register(@Body body: Map<String, @JvmSuppressWildcards Any>): UserToken

    /**
     * This returns a blocking Call instead of being suspend, because TokenAuthenticator runs it
     * with execute().
     */
    @POST("v1/token/refresh")
    fun refreshToken(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<UserToken>

    @POST("v1/forgot-password/request")
    suspend fun requestPasswordReset(@Body body: Map<String, @JvmSuppressWildcards Any>)

    @POST("v2/auth/email/resend")
    @Enveloped
    suspend fun resendVerificationEmail(@Body body: Map<String, @JvmSuppressWildcards Any>): User

    @POST("v2/auth/logout")
    suspend fun logout(@Body body: Map<String, @JvmSuppressWildcards Any>)

    @POST("v1/user/update")
    @Enveloped
    suspend fun updateUser(@Body body: Map<String, @JvmSuppressWildcards Any>): User

    /**
     * Same endpoint as updateUser, but wrapped in Response so callers can check the status.
     */
    @POST("v1/user/update")
    @Enveloped
    suspend fun updateUserResponse(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<User>

    /**
     * The part name carries filename=avatar.jpg into the multipart header.
     */
    @Multipart
    @POST("v1/user/update")
    @Enveloped
    suspend fun uploadAvatar(@Part("avatar\"; filename=\"avatar.jpg\"") avatar: RequestBody): Response<User>
}
