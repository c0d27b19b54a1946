package nu.veldezo.event_core.feature.profile.setup

import android.view.View
import androidx.viewpager2.widget.ViewPager2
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    /** The app started on the stand-in's event 103, its setup showing the role step. */
    private fun openSetup(): Pair<MainActivity, ProfileSetupFragment> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "events.tracx.jungfraumarathon.androidx-startup")
        // The stand-in's event 103 has its first onboarding part done: the second is the profile setup.
        AppPreferences.activeEvent = 103L
        val main = screens.open(MainActivity::class.java)
        await { main.navController.currentDestination?.id == R.id.profileSetup }

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val setup = host.childFragmentManager.fragments.filterIsInstance<ProfileSetupFragment>().single()
        await { setup.childFragmentManager.fragments.any { it is ProfileSetupRoleFragment && it.view != null } }
        return main to setup
    }

    @Test
    fun anEventWhoseFirstOnboardingPartIsDoneOpensTheSetup_andFinishingItReturnsToTheTimeline() {
        val (main, setup) = openSetup()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

        // Its first step goes on to privacy; skipping there ends the setup, back on the event's timeline.
        setup.childFragmentManager.fragments.filterIsInstance<ProfileSetupRoleFragment>().single()
            .requireView().findViewById<View>(R.id.next).performClick()
        await { main.navController.currentDestination?.id == R.id.privacy }
        host.childFragmentManager.fragments.filterIsInstance<ProfileSetupPrivacyFragment>().single()
            .requireView().findViewById<View>(R.id.skip).performClick()
        await { main.navController.currentDestination?.id == R.id.timeline }
        assertEquals(103L, main.navController.getBackStackEntry(R.id.timeline).arguments?.getLong("event_id"))
    }

    @Test
    fun theLastStepConnectsAStartNumber_andFinishingThereReturnsToTheTimeline() {
        val (main, setup) = openSetup()
        val pager = setup.requireView().findViewById<ViewPager2>(R.id.page)
        assertFalse(setup.requireView().findViewById<View>(R.id.startNumberInfo).isShown)
        // The host's participant button stores the role and moves the pager on, up to its last step.
        while (pager.currentItem < pager.adapter!!.itemCount - 1) {
            val page = pager.currentItem
            setup.requireView().findViewById<View>(R.id.pageRole).performClick()
            await { pager.currentItem == page + 1 }
        }
        await { setup.childFragmentManager.fragments.any { it is ProfileSetupStartNumberFragment && it.view != null } }
        val step = setup.childFragmentManager.fragments.filterIsInstance<ProfileSetupStartNumberFragment>().single()

        // Only the start-number step shows its info button, which opens the start-number info sheet.
        val info = setup.requireView().findViewById<View>(R.id.startNumberInfo)
        assertTrue(info.isShown)
        info.performClick()
        await { main.navController.currentDestination?.id == R.id.startNumberInfoBottomSheetFragment }
        main.navController.popBackStack()

        // The typed number is sent as the profile's start number; once the answer is in, the step's button
        // (its last page) finishes the setup.
        step.binding.startNumberInput.etInput.setText("301")
        step.binding.connectButton.performClick()
        await { step.binding.connectButton.text.toString() == main.getString(R.string.general_finish) }
        assertTrue(backend.requests.any { it.startsWith("PATCH /v1/profile") })
        step.binding.connectButton.performClick()
        await { main.navController.currentDestination?.id == R.id.timeline }
    }
}
