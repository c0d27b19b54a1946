package nu.veldezo.event_core.feature.plus.compare.replay

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.eventapp.EventApplication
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
import org.robolectric.android.controller.ActivityController
import standin.backend.StandInBackend

/** The race replay of a finished participant, and its full screen: its length is the time from the race's start to the participant's last passing. */
@RunWith(RobolectricTestRunner::class)
class RaceReplayScreenTest {
    companion object {
        // The app's clients take their base URLs when the application is made, before the test.
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    private var screen: ActivityController<MainActivity>? = null

    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
        endAppProcess()
    }

    private fun await(done: () -> Boolean) =
        check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    @Test
    fun theReplayLastsUntilTheParticipantsLastPassing() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // Event 102's half marathon (race 203) started at 10:00; participant 5101 passed the finish at 11:24:40.
        AppPreferences.activeEvent = 102L
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        await { main.navController.currentDestination?.id == R.id.timeline }
        val app = ApplicationProvider.getApplicationContext<EventApplication>()
        val races = (app.componentHolder.generatedComponent() as ApplicationComponent).singletonProvider22.get()
        runBlocking { races.refreshRaces() }

        main.navController.navigate(R.id.raceReplayOverview, bundleOf("participantId" to 5101L, "raceId" to 203L))
        await { main.findViewById<TextView>(R.id.endTime)?.text?.toString() != "0:00:00" }

        assertEquals("1:24:40", main.findViewById<TextView>(R.id.endTime).text.toString())
        assertEquals("0:00:00", main.findViewById<TextView>(R.id.startTime).text.toString())
        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/102/participants/5101/live-passings") })

        // Full screen shows the same replay (its view model is kept by the overview's back stack entry).
        main.findViewById<View>(R.id.fullScreenButton).performClick()
        await { main.navController.currentDestination?.id == R.id.raceReplayFullScreen && main.findViewById<TextView>(R.id.endTime)?.text?.toString() != "0:00:00" }
        assertEquals("1:24:40", main.findViewById<TextView>(R.id.endTime).text.toString())
    }
}
