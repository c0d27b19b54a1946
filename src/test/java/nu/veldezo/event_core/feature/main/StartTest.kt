package nu.veldezo.event_core.feature.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.StartupState
import nu.veldezo.event_core.feature.splash.SplashActivity
import nu.veldezo.event_core.testing.idleUntil
import nu.veldezo.event_core.testing.endAppProcess
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.StandInBackend

/** The app's start from its launcher activity against the stand-in backend, for the build that names no event. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var backend: StandInBackend

        // The application (and its base URLs) is made before each test, so the backend comes first.
        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start().apply { useForApp() } }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()

        /** The screens started; closed after each test, as the end of the process closes them. */
        val started = mutableListOf<ActivityController<*>>()

        fun closeScreens() {
            started.forEach { it.close() }
            started.clear()
        }

        /** Android's start: the process's providers, the launcher, then the activity it hands over to, until it chose its start. */
        fun startFromLauncher(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
            val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).also { started += it }.create().get()
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component?.className)
            assertTrue(splash.isFinishing)
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { started += it }.get()
            awaitShown(main) { main.mainViewModel.startupState != null }
            return main
        }

        fun awaitShown(main: MainActivity, done: () -> Boolean) {
            if (idleUntil(done = done)) return
            error("not shown; texts: ${texts(main.window.decorView)}")
        }

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    /** Koin and Firebase live for the process; a new start needs them gone, as in a new process. */
    @After
    fun endProcessWideServices() {
        closeScreens()
        endAppProcess()
    }

    @Test
    fun splashHandsOverToMainWhichStartsOnTheEventsListOfTheBackendsEvents() {
        val main = startFromLauncher()

        assertEquals(StartupState.EventListStartup, main.mainViewModel.startupState)
        assertEquals(R.id.eventsListFragment, main.navController.currentDestination?.id)
        awaitShown(main) { "Ostervik Harbour Run" in texts(main.window.decorView) }
    }

    @Test
    fun aStoredEventTheBackendDoesNotKnowIsForgotten_andTheStartFallsBackToTheEventsList() {
        AppPreferences.activeEvent = 999L

        val main = startFromLauncher()

        assertTrue("GET /v1/events/999" in backend.requests)
        assertEquals(StartupState.EventListStartup, main.mainViewModel.startupState)
        assertNull(AppPreferences.activeEvent)
    }
}
