package nu.veldezo.event_core.feature.timeline

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.preferences.AppPreferences
import app.session.Clock
import com.google.firebase.FirebaseApp
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.idleUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        AppPreferences.activeEvent = null
        Clock.setCurrentEvent(null) // the event the timeline loaded stays the app's for the process
        stopKoin()
        FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).forEach { it.delete() }
    }

    /** The start fetches the event and its timeline over the loopback port: waits up to 30 s. */
    private fun await(done: () -> Boolean) {
        if (!idleUntil(done = done)) error("the screen did not get there")
    }

    private fun RecyclerView.titles() = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    @Test
    fun theChosenEventsTimelineShowsItsItems() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        AppPreferences.activeEvent = 101L

        val main = screens.open(MainActivity::class.java)
        await { main.navController.currentDestination?.id == R.id.timeline }
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        await { list.titles().isNotEmpty() }

        // The event's highlights come first, then its shortcut.
        assertEquals(listOf("Follow your runners", "Meet at the finish", "Finish selfie"), list.titles().take(3))
        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/101/timeline") })
    }
}
