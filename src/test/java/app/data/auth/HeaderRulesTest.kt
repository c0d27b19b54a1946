/*
 * Makes one real OkHttp call per interceptor to a loopback server and reads the headers the server
 * received. setUp assigns preferences and a Moshi instance to static fields and starts Koin with
 * an AppConfig. tearDown stops Koin, closes the server, restores the default locale and resets the
 * static app and event values, so no test leaks state into the next. Each test writes the stored
 * values it needs, then calls with one interceptor.
 */
package app.data.auth

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.api.AuthInterceptor
import app.config.AppConfig
import app.header.HeaderInterceptor
import app.session.Clock
import com.bumptech.glide.c_2
import com.squareup.moshi.Moshi
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The headers the app's interceptors put on each call, seen by a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the test starts what it needs (Koin), not EventApplication
class HeaderRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = LoopbackServer()
    /**
     * Saved so that tearDown can restore it after a test switches to Locale.GERMANY.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        c_2.c = context.getSharedPreferences("default", Context.MODE_PRIVATE)
        c_2.d = context.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
        c_2.e = Moshi.Builder().build()
        startKoin {
            androidContext(context)
            modules(module { single { AppConfig() } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.close()
        Locale.setDefault(locale)
        androidx.camera.core.c_2.b = "eventapp"
        Clock.eventId = null
    }

    /**
     * The response is closed straight away; the headers come from the server's recorded request,
     * which exists by the time execute returns.
     */
    private fun call(interceptor: Interceptor) =
        OkHttpClient.Builder().addInterceptor(interceptor).build()
            .newCall(Request.Builder().url(server.url + "events").build()).execute().close()
            .let { server.take().headers }

    @Test
    fun apiHeadersAndTheStoredTokenGoOnEveryCall() {
        c_2.d.edit { putString("unique_identifier", "install-1") }
        // The token is stored as JSON; its "token" field, not the refresh token, becomes the
        // bearer value.
        c_2.c.edit { putString("token", """{"token":"access-1","refresh_token":"refresh-1"}""") }
        Locale.setDefault(Locale.GERMANY)

        val headers = call(ApiHeaderInterceptor())

        assertEquals("application/json", headers.getFirst("Accept"))
        // Only the language code is sent: GERMANY gives "de", not "de-DE".
        assertEquals("de", headers.getFirst("Accept-Language"))
        assertEquals("44859", headers.getFirst("X-EventApp-Version-Code"))
        assertEquals("3.2", headers.getFirst("X-EventApp-Version-Name"))
        assertEquals("Android (API level 35)", headers.getFirst("X-EventApp-Operating-System"))
        assertEquals("Bearer access-1", headers.getFirst("Authorization"))
    }

    @Test
    fun withoutATokenTheInstallIdIsTheBearerAndWithNeitherNoneIsSent() {
        c_2.d.edit { putString("unique_identifier", "install-1") }
        // Without a stored token, both interceptors fall back to the stored install id as the
        // bearer value.
        assertEquals("Bearer install-1", call(ApiHeaderInterceptor()).getFirst("Authorization"))
        assertEquals("Bearer install-1", call(AuthInterceptor(context)).getFirst("Authorization"))

        c_2.c.edit { putString("token", """{"token":"access-2","refresh_token":"r"}""") }
        // Once a token is stored, AuthInterceptor sends it instead of the install id.
        assertEquals("Bearer access-2", call(AuthInterceptor(context)).getFirst("Authorization"))

        c_2.c.edit { clear() }
        c_2.d.edit { clear() }
        // With both preference files cleared, neither interceptor adds an Authorization header.
        assertNull(call(ApiHeaderInterceptor()).getFirst("Authorization"))
        assertNull(call(AuthInterceptor(context)).getFirst("Authorization"))
    }

    @Test
    fun theEventAppHeadersNameTheAppAndTheEventShown() {
        // tearDown restores both values set here.
        androidx.camera.core.c_2.b = "42"
        Clock.eventId = 42L
        assertEquals("42", call(HeaderInterceptor(0)).getFirst("X-App-Id"))
        assertEquals("42", call(HeaderInterceptor(1)).getFirst("X-Event-Id"))

        // With no current event id, X-Event-Id is left out entirely rather than sent empty.
        Clock.eventId = null
        assertNull(call(HeaderInterceptor(1)).getFirst("X-Event-Id"))
    }
}
