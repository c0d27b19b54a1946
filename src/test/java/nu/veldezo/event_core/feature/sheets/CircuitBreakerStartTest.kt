/*
 * Runs the app's real start against a local HTTP server that answers every request with 503 and
 * checks that navigation lands on the circuit-breaker dialog with exactly one instance of it. The
 * companion starts the server once for the class and points the app.apiBaseUrl system property at
 * it before any test runs. Afterwards it restores or clears that property. The test registers the
 * androidx-startup provider before opening MainActivity, and @After closes the opened screens and
 * ends the app process.
 */
package nu.veldezo.event_core.feature.sheets

import androidx.startup.InitializationProvider
import com.sun.net.httpserver.HttpServer
import events.tracx.jungfraumarathon.R
import java.net.InetAddress
import java.net.InetSocketAddress
import nu.veldezo.event_core.feature.circuit_breaker.CircuitBreakerDialogFragment
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start while its service answers every request with 503 (unavailable). */
@RunWith(RobolectricTestRunner::class)
class CircuitBreakerStartTest {
    companion object {
        private lateinit var server: HttpServer
        private var apiBaseUrl: String? = null

        // The application reads its base URL when it is made, before each test.
        @JvmStatic @BeforeClass
        fun startUnavailableService() {
            // Port 0 lets the system pick a free port, and binding to loopback keeps the server
            // local; the backlog of 0 leaves the queue length to the system default.
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            // The "/" context matches every path; a length of -1 sends the 503 with no body, and
            // closing the exchange ends the response.
            server.createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
            server.start()
            // The prior value is kept so the @AfterClass method can put it back.
            apiBaseUrl = System.getProperty("app.apiBaseUrl")
            System.setProperty("app.apiBaseUrl", "http://127.0.0.1:${server.address.port}/v1/")
        }

        @JvmStatic @AfterClass
        fun stopUnavailableService() {
            // With no prior value the property is cleared, so later test classes do not keep
            // pointing at this stopped server.
            apiBaseUrl?.let { System.setProperty("app.apiBaseUrl", it) } ?: System.clearProperty("app.apiBaseUrl")
            server.stop(0)
        }
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun theStartOpensTheWaitDialogOnce() {
        // The startup provider runs the app's initializers as a real launch would, before
        // MainActivity is created.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val main = screens.open(MainActivity::class.java)
        // check throws IllegalStateException with "no wait dialog" when idleUntil reports false.
        check(idleUntil { main.navController.currentDestination?.id == R.id.circuitBreakerDialogFragment }) { "no wait dialog" }
        val host = main.supportFragmentManager.primaryNavigationFragment!!
        // The count must be exactly one, so a second navigation to the dialog during the start
        // fails the test.
        assertEquals(1, host.childFragmentManager.fragments.filterIsInstance<CircuitBreakerDialogFragment>().size)
    }
}
