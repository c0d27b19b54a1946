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
