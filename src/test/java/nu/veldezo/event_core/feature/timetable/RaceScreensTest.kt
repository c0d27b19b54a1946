/*
 * Starts the whole app with event 101 active against a local backend and checks several paths to
 * the timetable. It covers the race screen and its share link, the deep link that opens the race
 * screen, and the programme sheet opened from a timeline shortcut. startOnTheTimeline registers
 * the startup provider and sets the active event before MainActivity opens. It then waits up to 15
 * seconds for the timeline destination. Screens are opened both through OpenScreens and through
 * StartTest, so @After closes both sets before ending the app process.
 */
package nu.veldezo.event_core.feature.timetable

import android.content.Intent
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
import app.timeline2.TimelineSettingsViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.main.StartTest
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
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** The race screen (TimetableFragment) and the programme sheet of event 101, from the app's start on its timeline. */
@RunWith(RobolectricTestRunner::class)
class RaceScreensTest {
    companion object {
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
        // The deep-link test opens its activity through StartTest, so those screens are closed
        // here too.
        StartTest.closeScreens()
        endAppProcess()
    }

    /**
     * check throws with the message when idleUntil gives up after 15 seconds.
     */
    private fun await(done: () -> Boolean) =
        check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    private fun startOnTheTimeline(): MainActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // The active event is set before MainActivity opens, so the start goes to event 101's
        // timeline.
        AppPreferences.activeEvent = 101L
        val main = screens.open(MainActivity::class.java)
        await { main.navController.currentDestination?.id == R.id.timeline }
        return main
    }

    /**
     * Only bound view holders yield text; mapNotNull drops positions not laid out, e.g. 5 items
     * with 3 bound give 3 texts.
     */
    private fun RecyclerView.texts(id: Int) = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun theRaceScreenSharesTheLinkOfItsRace() {
        val main = startOnTheTimeline()
        // timetableId is passed as a Long, 201L, in the navigation arguments.
        main.navController.navigate(R.id.timetableFragment, bundleOf("timetableId" to 201L))
        // The safe calls cover the moment before the recycler exists, and the wait ends once
        // exactly three titles are bound.
        await { main.findViewById<RecyclerView>(R.id.timetableRecycler)?.texts(R.id.timetableTitle)?.size == 3 }
        assertEquals(
            listOf("Bag drop opens", "Start marathon", "Finish closes"),
            main.findViewById<RecyclerView>(R.id.timetableRecycler).texts(R.id.timetableTitle),
        )

        main.findViewById<android.view.View>(R.id.shareButton).performClick()
        // nextStartedActivity returns the intent Robolectric recorded from the share button's
        // startActivity.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra overload is deprecated from API 33 in favour of the one
        // taking a class.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is parsed as a Uri, so its path and query parameters can be checked one
        // by one.
        val link = android.net.Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("timetable", link.lastPathSegment)
        assertEquals("201", link.getQueryParameter("race_id"))
        assertEquals("101", link.getQueryParameter("event_id"))
    }

    @Test
    fun theLinkTheRaceScreenSharesOpensItFromTheAppsStart() {
        // The active event is set before the launch, as a stored choice would be at a cold start.
        AppPreferences.activeEvent = 101L
        val link = android.net.Uri.parse("https://www.eventhost.example/timetable?race_id=201&event_id=101")
        // The view intent carries the same kind of link the share test produced, with race_id 201
        // and event_id 101.
        val main = StartTest.startFromLauncher(Intent(Intent.ACTION_VIEW, link))
        await { main.navController.currentDestination?.id == R.id.timetableFragment }
        // The link's race_id arrives at the timetable screen as the Long argument timetableId,
        // 201.
        assertEquals(201L, main.navController.currentBackStackEntry!!.arguments!!.getLong("timetableId"))
        // The screen lists the timetable of the link's race (its three entries).
        await { main.findViewById<RecyclerView>(R.id.timetableRecycler)?.adapter?.itemCount == 3 }
        // Only the first title is compared, since later rows may not be bound yet.
        assertEquals(listOf("Bag drop opens"), main.findViewById<RecyclerView>(R.id.timetableRecycler).texts(R.id.timetableTitle).take(1))
    }

    @Test
    fun theProgrammeShortcutOpensTheEventsRacesWithTheirStart() {
        val main = startOnTheTimeline()
        // The timeline's programme shortcut (stand-in shortcut 864) is tapped.
        val timeline = main.findViewById<RecyclerView>(R.id.recycler)
        // The lambda re-reads currentList on each call because the adapter's list can be replaced
        // while rows arrive.
        val rows = { (timeline.adapter as TimelineSettingsViewModel).currentList }
        await { rows().any { it is ListShortcut && it.type == "program" } }
        val position = rows().indexOfFirst { it is ListShortcut && it.type == "program" }
        // Scrolling first lets the row be bound, because findViewHolderForAdapterPosition returns
        // null for positions not laid out.
        timeline.scrollToPosition(position)
        await { timeline.findViewHolderForAdapterPosition(position) != null }
        timeline.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        await { main.navController.currentDestination?.id == R.id.programBottomSheetFragment }
        // The sheet sits in the nav host's child fragment manager; single() fails if none or
        // several are open.
        val sheet = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<nu.veldezo.event_core.feature.program.ProgramBottomSheetFragment>().single()
        val races = sheet.requireView().findViewById<RecyclerView>(R.id.programRecycler)
        // Two titles appearing means both races are bound before their titles and start times are
        // compared.
        await { races.texts(R.id.timetableTitle).size == 2 }
        assertEquals(listOf("Marathon", "10 km"), races.texts(R.id.timetableTitle))
        // Each race shows its start as day.month and then the time in hours and minutes.
        assertEquals(listOf("16.5. 09:00", "16.5. 11:30"), races.texts(R.id.timetableTime))
    }
}
