/*
 * Runs the race replay in the full app against StandInBackend for event 102, race 203 and
 * participant 5101, and checks the replay's length and its status rows at chosen replay times.
 * Each test runs the startup initializers and starts MainActivity, then waits for the timeline. It
 * then refreshes the races through the application's Hilt component and navigates to the replay
 * overview with the participant and race as arguments. The end time reads 0:00:00 until the replay
 * has loaded, and the waits key on that. After each test the activity controller is taken down and
 * the process-wide services are ended.
 */
package nu.veldezo.event_core.feature.plus.compare.replay

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.di.ApplicationComponent
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import java.time.Duration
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
            // The backend starts once for the class, before any test's application reads its base
            // URLs.
            backend = StandInBackend.start(0).apply { useForApp() }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    /**
     * Kept so that close() can take down whichever activity the test built. It stays null when the
     * test failed before building one.
     */
    private var screen: ActivityController<MainActivity>? = null

    @After
    fun close() {
        // Steps the activity through pause, stop and destroy in that order, as Android does when
        // an activity is left.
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
        // Loads the races into the app before the replay is opened. runBlocking holds the test
        // until the refresh returns.
        runBlocking { races.refreshRaces() }

        main.navController.navigate(R.id.raceReplayOverview, bundleOf("participantId" to 5101L, "raceId" to 203L))
        await { main.findViewById<TextView>(R.id.endTime)?.text?.toString() != "0:00:00" }

        // The length is the last passing minus the race start: 11:24:40 − 10:00:00 = 1:24:40. The
        // start label stays at 0:00:00.
        assertEquals("1:24:40", main.findViewById<TextView>(R.id.endTime).text.toString())
        assertEquals("0:00:00", main.findViewById<TextView>(R.id.startTime).text.toString())
        // The participant's live passings are fetched from the backend, which records each request
        // as method and path, so a prefix match is enough.
        assertTrue(backend.requests.any { it.startsWith("GET /v1/events/102/participants/5101/live-passings") })

        // Full screen shows the same replay (its view model is kept by the overview's back stack entry).
        main.findViewById<View>(R.id.fullScreenButton).performClick()
        // Both conditions are checked together, so the wait ends only on the full-screen
        // destination with its end time filled, and not on the overview it left.
        await { main.navController.currentDestination?.id == R.id.raceReplayFullScreen && main.findViewById<TextView>(R.id.endTime)?.text?.toString() != "0:00:00" }
        assertEquals("1:24:40", main.findViewById<TextView>(R.id.endTime).text.toString())
    }

    @Test
    fun theStatusListShowsEachShownParticipantAtTheReplayTime() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        AppPreferences.activeEvent = 102L
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        await { main.navController.currentDestination?.id == R.id.timeline }
        val app = ApplicationProvider.getApplicationContext<EventApplication>()
        runBlocking { (app.componentHolder.generatedComponent() as ApplicationComponent).singletonProvider22.get().refreshRaces() }
        main.navController.navigate(R.id.raceReplayOverview, bundleOf("participantId" to 5101L, "raceId" to 203L))
        await { main.findViewById<TextView>(R.id.endTime)?.text?.toString() != "0:00:00" }
        // Finds the replay fragment as the only RaceReplayFragment among the children of the
        // primary navigation fragment, which is the NavHost.
        val replay = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<RaceReplayFragment>().single()

        // Paula Reinholt (5103) is shown too; each row shows the distance at the replay time of the 21.1 km.
        replay.viewModel.selectedParticipantIds.value = listOf(5101L, 5103L)
        // Sets the replay time directly on the ViewModel rather than through a control on screen.
        replay.viewModel.setReplayTime(Duration.ofMinutes(45))
        // Reads each laid-out row as its name mapped to its status text and time. It is a lambda
        // so that each poll reads the list afresh.
        val rows = { main.findViewById<RecyclerView>(R.id.passingRecycler).let { list ->
            (0 until list.childCount).associate { i -> list.getChildAt(i).let {
                it.findViewById<TextView>(R.id.name).text.toString() to
                    it.findViewById<TextView>(R.id.status).text.toString() + " " + it.findViewById<TextView>(R.id.time).text } } } }
        // Lena passed 10 km at 0:40:10 at 15 m/s; Paula is past the start at 0:01:30 at 0 m/s.
        val at45 = mapOf("Lena Hoffmeister" to "14.35 of 21.1 km 0:45", "Paula Reinholt" to "0 of 21.1 km 0:45")
        // At 45 minutes Lena is 4:50 past her 10 km passing: 290 s × 15 m/s = 4350 m, so 10 + 4.35
        // = 14.35 km. Paula's 0 m/s keeps her at 0 km. A failed check reports the rows last read.
        check(idleUntil(step = Duration.ofSeconds(1), timeoutMillis = 15_000) { rows() == at45 }) { rows().toString() }

        // Paula passed 10 km at 0:55:32 at 11.1 m/s; Lena finished at 1:24:40.
        replay.viewModel.setReplayTime(Duration.ofMinutes(90))
        // At 90 minutes Lena's row shows her finish time, 1:24:40, not the replay time. Paula is
        // 34:28 past 10 km: 2068 s × 11.1 m/s ≈ 22.95 km gives 32.95 km, which is shown held at
        // the race's 21.1 km with no finish.
        val at90 = mapOf("Lena Hoffmeister" to "Finished 21.1 km 1:24:40", "Paula Reinholt" to "21.1 of 21.1 km 1:30")
        check(idleUntil(step = Duration.ofSeconds(1), timeoutMillis = 15_000) { rows() == at90 }) { rows().toString() }
    }
}
