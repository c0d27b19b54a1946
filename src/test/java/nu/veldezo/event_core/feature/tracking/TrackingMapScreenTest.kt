package nu.veldezo.event_core.feature.tracking

import android.os.Looper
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

/** The live tracking map opened from the app's main screen: a race picked in the race list is loaded and shown. */
@RunWith(RobolectricTestRunner::class)
class TrackingMapScreenTest {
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
    fun aRacePickedInTheRaceListIsFetchedAndShownOnTheMap() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val splash = screens.open(SplashActivity::class.java)
        val main = screens.open(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        Clock.setCurrentEvent(Event(id = 101, name = "Harbour Run"))

        main.navController.navigate(R.id.tracking)
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        val screen = host.childFragmentManager.primaryNavigationFragment as TrackingMapFragment
        // what the race list sheet sends when a race is picked
        screen.parentFragmentManager.setFragmentResult("request_selected_race", bundleOf("key_selected_race" to 201L))

        for (i in 0 until 300) {
            if (screen.raceViewModel.selectedRace.value != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertEquals("Marathon", screen.raceViewModel.selectedRace.value?.name)
        assertEquals(MapViewMode.CHASE, screen.raceViewModel.viewMode.value)
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("GET /v1/events/101/races") })
    }
}
