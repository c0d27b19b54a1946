/*
 * Launches the app built for one event, with app.eventId set to 101 against a backend started for
 * the class. The launch intent carries a shortcut extra, and the test checks the resulting start
 * state and destination. The main view model's startup state must name event 101, and navigation
 * must reach the ranking list. The StartTest helpers start the app, wait for the screen and close
 * the screens. After each test the screens are closed and then endAppProcess() runs.
 */
package nu.veldezo.event_core.feature.main

import android.content.Intent
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.StartupState
import nu.veldezo.event_core.feature.main.StartTest.Companion.awaitShown
import nu.veldezo.event_core.feature.main.StartTest.Companion.closeScreens
import nu.veldezo.event_core.feature.main.StartTest.Companion.startFromLauncher
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.StandInBackend

/** The start of the build made for one event (`app.eventId`), against the stand-in backend (its timeline: TimelineScreenTest). */
@RunWith(RobolectricTestRunner::class)
class ConfiguredEventStartTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun configure() {
            // The backend is started and set for the app before the property is set, and both last
            // for the whole class.
            backend = StandInBackend.start().apply { useForApp() }
            System.setProperty("app.eventId", "101")
        }

        @JvmStatic @AfterClass
        fun unconfigure() {
            // Clearing the property keeps event 101 from reaching other test classes in the same
            // JVM.
            System.clearProperty("app.eventId")
            backend.close()
        }
    }

    @After
    fun endProcessWideServices() {
        closeScreens()
        endAppProcess()
    }

    @Test
    fun theConfiguredEventIsTheStart_andAShortcutLandsOnItsScreen() {
        // The shortcut_extra value asks for the ranking screen on launch.
        val main = startFromLauncher(Intent(Intent.ACTION_MAIN).putExtra("shortcut_extra", "shortcut_open_ranking"))

        // The cast fails the test if the startup state is anything but EventApp.
        assertEquals(101L, (main.mainViewModel.startupState as StartupState.EventApp).event.id)
        // The shortcut must bring navigation to ranking_list.
        awaitShown(main) { main.navController.currentDestination?.id == R.id.ranking_list }
    }
}
