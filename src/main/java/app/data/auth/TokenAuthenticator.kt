package app.data.auth

import androidx.core.content.edit
import appstate.MainActivityHolder
import com.bumptech.glide.c_2 as ProfileRoleSwitchMap
import kotlinx.coroutines.runBlocking
import di.DependencyProvider
import kotlin.LazyThreadSafetyMode
import nu.veldezo.event_core.util.Logger
import nu.veldezo.sportid.data.model.AuthToken
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.core.component.KoinComponent
import repository.SportIdRepository
import utils.ViewUtils

class TokenAuthenticator : Authenticator, KoinComponent {
    val lazyService = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyProvider(this, 8)
    )

    /**
     * This blocks on execute(), so it must only run on a background thread, such as OkHttp's
     * authenticator thread.
     */
    fun refreshSession() {
        // Get the current stored token
        val storedTokenJson = ProfileRoleSwitchMap.defaultPreferences.getString("token", null)
        val storedToken = storedTokenJson?.let {
            ProfileRoleSwitchMap.moshi.adapter(AuthToken::class.java).fromJson(it)
        }

        // If no stored token, cannot refresh
        if (storedToken == null) return

        // Get the new tokens if possible
        val response = (lazyService.value as SportIdRepository).accountService.refreshToken(
            mapOf(
                "token" to storedToken.accessToken,
                "refresh_token" to storedToken.refreshToken
            )
        ).execute()
        // Only the raw HTTP status decides success. Both branches return normally, so authenticate
        // always goes on to build a retry.
        when (response.raw().isSuccessful) {
            true -> {
                Logger.log("AUTHENTICATOR: Refresh succeeded")

                // commit = true writes synchronously, so the new token is stored before
                // authenticate builds the retry.
                ProfileRoleSwitchMap.defaultPreferences.edit(commit = true) {
                    ViewUtils.put(
                        this,
                        "token" to ProfileRoleSwitchMap.moshi.adapter(AuthToken::class.java)
                            .serializeNulls()
                            .toJson(response.body()?.authToken)
                    )
                }
            }

            false -> {
                Logger.log("AUTHENTICATOR: Refresh failed, logging out")

                // If the refresh failed, log out the user
                runBlocking {
                    MainActivityHolder.mainActivity?.run {
                        mainViewModel.logout(false)
                    }
                }
            }
        }
    }

    /**
     * Synchronized so concurrent 401s refresh one at a time. A later caller whose header no longer
     * matches the current token skips the refresh and only retries.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // If user is not logged in, do not retry the request
        if (!ProfileRoleSwitchMap.isLoggedIn()) {
            Logger.log("AUTHENTICATOR: Not logged in with SportID")
            // Returning null makes OkHttp give up and hand the 401 to the caller.
            return null
        }

        // Get the authorization header from the request
        val authHeader = response.request.header("Authorization")

        // Check if the stored token is the same as the one used for the request
        val token = authHeader?.replace("Bearer", "")?.trim()
        if (token != null && token == ProfileRoleSwitchMap.currentToken()?.accessToken) {
            Logger.log("AUTHENTICATOR: Tokens match, start refresh")
            refreshSession()
        }

        // Add the token to the request
        return response.request.newBuilder().run {
            // With no current token, the retry keeps the original request's Authorization header.
            ProfileRoleSwitchMap.currentToken()?.run {
                header("Authorization", "Bearer $accessToken")
            }

            build()
        }
    }
}
