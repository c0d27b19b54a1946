/*
 * Drives the profile setup wizard inside ProfileHostActivity, with each screen's ViewModel built
 * by factories that showSetup registers on ScreenHost over one RepositoryFixture. Each test calls
 * showSetup first and waits for the pager's role page to get a view. It then clicks through the
 * real views while the fixture's server answers queued replies and records what the app sent.
 * Assertions check both the recorded request and what the repositories or the database hold
 * afterwards, and close() tears down the shared factory map and the fixture after every test.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.profile.setup.GpsSetupViewModel
import app.profile.setup.ProfileSetupRoleViewModel
import app.profile.setup.RoleSelectionState
import app.repository.RepositoryFixture
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.ProfileRole
import nu.veldezo.event_core.feature.profile.ProfileHostActivity
import nu.veldezo.event_core.feature.profile.ProfileRepositories
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import onboarding.ProfileSetupRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import setup.ProfileSetupStartViewModel
import setup.ProfileSetupStepViewModel

/** The profile setup wizard: the real screens in the app's graph over the real ViewModels and repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ProfileSetupWizardTest {
    /**
     * A fresh fixture per test instance; its server, database and api back every repository in
     * repos, and close() closes it.
     */
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))

    private val screens = OpenScreens()

    /**
     * Screens are closed before the fixture, so no open screen still uses its repositories. The
     * factory map lives on ScreenHost, not on this instance, so entries left in it would reach the
     * next test and build ViewModels over this closed fixture.
     */
    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    /**
     * The factories must be in place before the activity opens, because its screens get their
     * ViewModels by class from ScreenHost when they are created.
     */
    private fun showSetup(): ProfileSetupFragment {
        Clock.application = app
        ScreenHost.viewModels[ProfileSetupRouter::class.java] = { repos.router() }
        ScreenHost.viewModels[RoleSelectionState::class.java] = { RoleSelectionState(repos.profiles, repos.settings) }
        ScreenHost.viewModels[ProfileSetupRoleViewModel::class.java] = { ProfileSetupRoleViewModel(RoleSelectionTracker(repos.analytics, 32)) }
        ScreenHost.viewModels[ProfileSetupStepViewModel::class.java] = { ProfileSetupStepViewModel() }
        ScreenHost.viewModels[GpsSetupViewModel::class.java] = { GpsSetupViewModel(it) }
        ScreenHost.viewModels[ProfileSetupStartViewModel::class.java] = { ProfileSetupStartViewModel(it, repos.profiles) }
        val activity = screens.open(ProfileHostActivity::class.java)
        val host = activity.showGraph(R.id.profile_setup_graph)
        // Runs the graph's pending fragment transactions now, so the start destination is attached
        // before it is looked up below.
        host.childFragmentManager.executePendingTransactions()
        // Falls back to the single ProfileSetupFragment among the host's fragments when it is not
        // the primary navigation fragment.
        return host.childFragmentManager.primaryNavigationFragment as? ProfileSetupFragment
            ?: host.childFragmentManager.fragments.filterIsInstance<ProfileSetupFragment>().single()
    }

    private val ProfileSetupFragment.pager get() = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.page)

    private fun ProfileSetupFragment.awaitRoleStep(): ProfileSetupRoleFragment {
        // The pager attaches its pages after the setup's own view exists, so the role page is
        // awaited until it is present with a view.
        awaitScreen { childFragmentManager.fragments.any { it is ProfileSetupRoleFragment && it.view != null } }
        return childFragmentManager.fragments.filterIsInstance<ProfileSetupRoleFragment>().single()
    }

    @Test
    fun theStepsComeInOrder_andSkippingPrivacySendsItAndClosesTheSetup() {
        val setup = showSetup()
        // A fresh adapter over the same fragment, used only to list which fragment class each page
        // index creates, from index 0 to the last of its seven pages.
        val pages = ProfileSetupPages(setup)
        assertEquals(
            listOf(ProfileSetupRoleFragment::class, ProfileSetupPrivacyFragment::class, ProfileSetupLiveTrackingFragment::class,
                ProfileSetupNotificationsFragment::class, ProfileSetupGpsFragment::class, ProfileSetupImageFragment::class,
                ProfileSetupStartNumberFragment::class),
            (0 until pages.itemCount).map { pages.createFragment(it)::class },
        )
        val role = setup.awaitRoleStep()
        assertEquals(0, setup.pager.currentItem)

        // The role step goes on to privacy (public by default); skipping there sends it and closes the setup.
        role.requireView().findViewById<android.view.View>(R.id.next).performClick()
        val navController = androidx.navigation.fragment.NavHostFragment.findNavController(setup)
        awaitScreen { navController.currentDestination?.id == R.id.privacy }
        // Privacy is a destination of the navigation graph rather than a pager page, so it is
        // found among the setup's parent fragments.
        val privacy = setup.parentFragmentManager.fragments.filterIsInstance<ProfileSetupPrivacyFragment>().single()
        // The reply is queued before the click, so the PATCH that skipping sends gets this answer.
        fx.server.reply(200, """{"id":5,"is_private":false}""")
        privacy.requireView().findViewById<android.view.View>(R.id.skip).performClick()
        // getBackStackEntry throws once the setup graph is off the back stack, so a failed lookup
        // means the whole setup has closed.
        awaitScreen { runCatching { navController.getBackStackEntry(R.id.profile_setup_graph) }.isFailure }
        val request = fx.server.take()
        assertEquals("PATCH /profile {\"is_private\":false}", "${request.method} ${request.path} ${request.body}")
        // The sent value is also what the profile repository loads afterwards.
        assertTrue(runBlocking { repos.profiles.loadProfile() }?.isPrivate == false)
    }

    @Test
    fun aChosenRoleIsSentAndStoredForTheEvent_andThePagerMovesOn() {
        val setup = showSetup()
        setup.awaitRoleStep()
        // The reply is queued before the tap; the supporter button sits on the setup's own view,
        // not on the role page.
        fx.server.reply(200, """{"role":"SUPPORTER"}""")
        setup.requireView().findViewById<android.view.View>(R.id.pageSupporter).performClick()
        awaitScreen { setup.pager.currentItem == 1 }
        val sent = fx.server.take()
        assertEquals("PATCH /events/7/settings {\"role\":\"SUPPORTER\"}", "${sent.method} ${sent.path} ${sent.body}")
        // The same event id, 7, appears in the sent path and in the cache lookup, so the chosen
        // role is both sent and stored for that event.
        assertEquals(ProfileRole.SUPPORTER, runBlocking { fx.db.eventCacheDao().getSettings(7) }?.settings?.role)
    }
}
