/*
 * Sends one call through an OkHttpClient whose only authenticator is TokenAuthenticator. The
 * loopback server answers three queued replies in order: a 401 for the call, new tokens for the
 * refresh, and a 200 for the retried call. The test then checks the three requests in that order
 * and that the new refresh token was stored.
 */
package nu.veldezo.sportid

import androidx.core.content.edit
import app.data.auth.TokenAuthenticator
import com.bumptech.glide.c_2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test

/** A call refused (401) with the stored token: TokenAuthenticator refreshes it over the account API and the call is sent again. */
class TokenRefreshTest : AccountTest() {

    @Test
    fun aRefusedCallRefreshesTheStoredTokenAndIsRetriedWithTheNewOne() {
        // The token that the refresh request must carry, committed before the call so the
        // authenticator can read it.
        c_2.c.edit(commit = true) { putString("token", """{"token":"access-1","refresh_token":"refresh-1"}""") }
        server.reply(401, """{"message":"expired"}""")
        server.reply(200, """{"auth_token":{"token":"access-2","refresh_token":"refresh-2"}}""")
        server.reply(200, "[]")

        // No other interceptor is added, so the retry's new header can only come from the
        // authenticator.
        val client = OkHttpClient.Builder().authenticator(TokenAuthenticator()).build()
        val response = client.newCall(
            Request.Builder().url(server.url + "events").header("Authorization", "Bearer access-1").build(),
        ).execute()

        assertEquals(200, response.code)
        // The first request carries the old access token that the server refused.
        assertEquals("Bearer access-1", server.take().headers.getFirst("Authorization"))
        val refresh = server.take()
        assertEquals("POST /v1/token/refresh", "${refresh.method} ${refresh.path}")
        // The refresh body is the stored token JSON exactly as it was written.
        assertEquals("""{"token":"access-1","refresh_token":"refresh-1"}""", refresh.body)
        assertEquals("Bearer access-2", server.take().headers.getFirst("Authorization"))
        // The stored token is replaced with the one returned by the refresh.
        assertEquals("refresh-2", c_2.storedToken()?.refreshToken)
    }
}
