/*
 * Checks that PushTokenRepository, driven through PushTokenRegisterContinuation, posts the token
 * together with the device and the app name from ConfigBridge.
 */
package app.repository

import android.app.Application
import app.config.ConfigBridge
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTokenRepositoryTest {
    private val fx = RepositoryFixture()

    @After
    fun close() = fx.close()

    @Test
    fun theTokenIsRegisteredForThisDeviceAndApp() = runBlocking {
        val config = ConfigBridge()
        PushTokenRegisterContinuation(PushTokenRepository(fx.api(), config), "fcm-1")()
        val request = fx.server.take()
        assertEquals("POST /push-tokens", "${request.method} ${request.path}")
        // The body is parsed back into a map, so key order and spacing in the sent JSON do not
        // matter.
        assertEquals(mapOf("token" to "fcm-1", "device" to "android", "app" to config.appName()), fx.moshi.adapter(Map::class.java).fromJson(request.body))
    }
}
