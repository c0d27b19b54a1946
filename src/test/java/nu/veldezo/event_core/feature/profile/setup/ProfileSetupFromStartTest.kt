package nu.veldezo.event_core.feature.profile.setup

import android.view.View
import androidx.startup.InitializationProvider
import app.preferences.AppPreferences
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

/** The profile setup in the running app: the event's onboarding opens it from the timeline. */
@RunWith(RobolectricTestRunner::class)
class ProfileSetupFromStartTest {
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start().apply { useForApp() } }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        endAppProcess()
    }

    private fun await(done: () -> Boolean) = check(idleUntil(timeoutMillis = 15_000, done = done)) { "the screen did not get there" }

    @Test
    fun anEventWhoseFirstOnboardingPartIsDoneOpensTheSetup_andFinishingItReturnsToTheTimeline() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // The stand-in's event 103 has its first onboarding part done: the second is the profile setup.
        AppPreferences.activeEvent = 103L
        val main = screens.open(MainActivity::class.java)
        await { main.navController.currentDestination?.id == R.id.profileSetup }

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val setup = host.childFragmentManager.fragments.filterIsInstance<ProfileSetupFragment>().single()
        await { setup.childFragmentManager.fragments.any { it is ProfileSetupRoleFragment && it.view != null } }

        // Its first step goes on to privacy; skipping there ends the setup, back on the event's timeline.
        setup.childFragmentManager.fragments.filterIsInstance<ProfileSetupRoleFragment>().single()
            .requireView().findViewById<View>(R.id.next).performClick()
        await { main.navController.currentDestination?.id == R.id.privacy }
        host.childFragmentManager.fragments.filterIsInstance<ProfileSetupPrivacyFragment>().single()
            .requireView().findViewById<View>(R.id.skip).performClick()
        await { main.navController.currentDestination?.id == R.id.timeline }
        assertEquals(103L, main.navController.getBackStackEntry(R.id.timeline).arguments?.getLong("event_id"))
    }
}
