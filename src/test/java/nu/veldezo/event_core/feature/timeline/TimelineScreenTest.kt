package nu.veldezo.event_core.feature.timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import standin.backend.StandInBackend

/** An app with a chosen event opens on that event's timeline, fed by the backend through the app's own DI. */
@RunWith(RobolectricTestRunner::class)
class TimelineScreenTest {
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

    /** The app's stored event and its screen go as a new process starts without them. */
    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
        endAppProcess()
    }

    /** The start fetches the event and its timeline over the loopback port: waits up to 15 s. */
    private fun await(done: () -> Boolean) =
        check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    private fun RecyclerView.titles() = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    @Test
    fun theChosenEventsTimelineShowsItsItemsAndSwitchesToTheEventsList() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        AppPreferences.activeEvent = 101L

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        await { main.navController.currentDestination?.id == R.id.timeline }
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        await { list.titles().isNotEmpty() }

        // The event's highlights come first, then its shortcut.
        assertEquals(listOf("Follow your runners", "Meet at the finish", "Finish selfie"), list.titles().take(3))
        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/101/timeline") })

        // Switching the event writes the event_race_updates flag and leaves the timeline for the events list, with no way back.
        main.findViewById<View>(R.id.eventSwitchButton).performClick()
        await { main.navController.currentDestination?.id == R.id.eventsListFragment }
        assertTrue(AppPreferences.defaultPreferences.getBoolean("event_race_updates", false))
        assertEquals(null, main.navController.previousBackStackEntry)
    }
}
