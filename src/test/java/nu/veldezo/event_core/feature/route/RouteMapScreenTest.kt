package nu.veldezo.event_core.feature.route

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import app.session.Clock
import events.tracx.jungfraumarathon.R
import java.time.Duration
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.splash.SplashActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend
import standin.playservices.StandInFusedLocation
import standin.playservices.StandInGoogleMap

/**
 * The route map opened from the app's main screen: its ViewModel (from the app's graph) fetches the
 * event's races, and with the location permission granted, the "my location" button follows the
 * phone's fixes (from the location stand-in) on the map (the Play-services stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class RouteMapScreenTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(0)
            backend.useForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    private val screens = OpenScreens()

    @After
    fun endProcessWideServices() {
        screens.closeAll()
        endAppProcess()
    }

    @Test
    fun theRouteMapLoadsTheCurrentEventsRaces_andShowsTheOwnPositionFromAFix() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val splash = screens.open(SplashActivity::class.java)
        val main = screens.open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        Clock.setCurrentEvent(Event(id = 101, name = "Harbour Run"))

        main.navController.navigate(R.id.route, bundleOf("raceId" to 201L))
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val screen = host.childFragmentManager.primaryNavigationFragment as RouteMapFragment

        var races = screen.viewModel.races.value.orEmpty()
        nu.veldezo.event_core.testing.idleUntil(Duration.ofMillis(50)) {
            races = screen.viewModel.races.value.orEmpty()
            races.isNotEmpty()
        }
        assertEquals(listOf("Marathon"), races.filter { it.id == 201L }.map { it.name })
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("GET /v1/events/101/races") })

        // The map is set up with the own position layer; the button starts following the phone.
        assertTrue(idleUntil { StandInGoogleMap.shown.singleOrNull()?.myLocationEnabled == true })
        val map = StandInGoogleMap.shown.single()
        main.findViewById<View>(R.id.fabMyLocation).performClick()
        assertTrue(idleUntil { StandInFusedLocation.requested })
        val fix = StandInFusedLocation.fix(58.9745, 5.7402).apply { bearing = 90f }
        // The phone keeps giving its position: a fit to the course when a race download lands late is followed by the next fix.
        assertTrue(idleUntil { StandInFusedLocation.deliver(fix); map.camera.target == LatLng(58.9745, 5.7402) })
        assertEquals(18f, map.camera.zoom)
        assertEquals(90f, map.camera.bearing)
        assertEquals(58.9745, map.myLocation.latitude, 0.0)
    }
}
