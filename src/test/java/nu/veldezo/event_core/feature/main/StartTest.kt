package nu.veldezo.event_core.feature.main

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.StartupState
import nu.veldezo.event_core.feature.splash.SplashActivity
import nu.veldezo.event_core.testing.OpenScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start from its launcher activity, for the build that names no event. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val screens = OpenScreens()

    @After
    fun endProcessWideServices() {
        screens.closeAll()
        stopKoin()
        FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).forEach { it.delete() }
    }

    @Test
    fun splashHandsOverToMainWhichStartsOnTheEventsList() {
        // Android creates the manifest's providers (App Startup's initializers) when the process
        // starts; Robolectric makes them on first use.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")

        val splash = screens.open(SplashActivity::class.java)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        val main = screens.open(MainActivity::class.java, next)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(StartupState.EventListStartup, main.mainViewModel.startupState)
        assertEquals(R.id.eventsListFragment, main.navController.graph.startDestinationId)
    }
}
