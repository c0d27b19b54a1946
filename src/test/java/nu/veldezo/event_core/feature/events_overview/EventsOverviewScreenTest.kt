/*
 * Starts the app's main activity with app.eventId set to 999, against the backend started for the
 * whole class. It waits for navigation to reach the events overview. It then binds every card of
 * the sports list itself and compares titles and event counts. The system property and the backend
 * live for the class and are cleared or closed in unconfigure.
 */
package nu.veldezo.event_core.feature.events_overview

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import events.tracx.jungfraumarathon.R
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
import standin.backend.StandInBackend

/** The build made for an event the service does not know starts on the events overview, which counts the service's events per sport. */
@RunWith(RobolectricTestRunner::class)
class EventsOverviewScreenTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun configure() {
            // useForApp is applied once for the class, before any test starts the app.
            backend = StandInBackend.start(0).apply { useForApp() }
            System.setProperty("app.eventId", "999")
        }

        @JvmStatic
        @AfterClass
        fun unconfigure() {
            // Clearing the property keeps 999 from reaching other test classes that run in the
            // same JVM.
            System.clearProperty("app.eventId")
            backend.close()
        }
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        // Screens are closed first, then endAppProcess() runs, after each test.
        endAppProcess()
    }

    @Test
    fun theOverviewCountsTheEventsOfEachSport() {
        // Runs the androidx startup initializers registered under this authority before the
        // activity starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        val main = screens.open(MainActivity::class.java)
        // check() fails the test if navigation has not reached events_overview within 15 seconds.
        check(idleUntil(timeoutMillis = 15_000) { main.navController.currentDestination?.id == R.id.events_overview })
        val sports = main.findViewById<RecyclerView>(R.id.sports)
        // Each sport as the adapter binds it (the horizontal list lays out only the cards in view).
        fun rows(): List<Pair<String, String>> {
            @Suppress("UNCHECKED_CAST")
            val adapter = sports.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
            return (0 until adapter.itemCount).map { position ->
                val card = adapter.createViewHolder(sports, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
                card.findViewById<TextView>(R.id.title).text.toString() to card.findViewById<TextView>(R.id.eventCount).text.toString()
            }
        }
        // Waits until all four sports are bound, since the list can fill after the screen shows.
        check(idleUntil(timeoutMillis = 15_000) { rows().size == 4 }) { "the sports did not show" }

        // A count of one reads "1 event" in the singular, larger counts "2 events"; the set
        // ignores order.
        assertEquals(
            setOf("Running events" to "2 events", "Triathlon events" to "1 event", "Cycling events" to "1 event", "Swimming events" to "1 event"),
            rows().toSet(),
        )
    }
}
