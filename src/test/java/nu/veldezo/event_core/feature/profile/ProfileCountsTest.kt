/*
 * Checks the profile tab on ProfileHostActivity, without the app's DI graph, over the real
 * ProfileViewModel and ProfileRepository, whose API calls go to RepositoryFixture's server.
 * showProfileTab registers factories for the router and the profile ViewModel in
 * ScreenHost.viewModels, then starts the navigation graph at the profile destination. Whether a
 * token is stored decides the child screen: with one, the tab shows the event profile filled from
 * the server's reply; without one, it shows the anonymous sign-up screen.
 */
package nu.veldezo.event_core.feature.profile

import android.app.Application
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.profile.ProfileViewModel
import app.repository.RepositoryFixture
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import onboarding.ProfileSetupRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile tab over the real ProfileViewModel and ProfileRepository on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ProfileCountsTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    private fun showProfileTab(): ProfileFragment {
        // Both factories must be in the map before the activity opens. The router is assembled
        // from ProfileRepositories' real repositories.
        ScreenHost.viewModels[ProfileSetupRouter::class.java] = { repos.router() }
        ScreenHost.viewModels[ProfileViewModel::class.java] = { ProfileViewModel(repos.profiles, RoleSelectionTracker(repos.analytics, 36)) }
        val activity = screens.open(ProfileHostActivity::class.java)
        val host = activity.showGraph(R.id.profile)
        host.childFragmentManager.executePendingTransactions()
        return host.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
    }

    @Test
    fun aSignedInUsersEventProfileShowsTheFetchedFollowerAndFollowingCounts() {
        // Writes the token into the preferences that ProfileRepositories' init put into c_2.c,
        // before the tab opens and reads it.
        c_2.c.edit { putString("token", """{"token":"t","refresh_token":"r"}""") }
        // The reply is queued before the tab opens, because opening it sends the profile request
        // straight away.
        fx.server.reply(200, """{"id":5,"first_name":"Anna","followersCount":12,"followingCount":3}""")
        val tab = showProfileTab()
        val request = fx.server.take()
        // take() hands back the request the tab sent: a PATCH carrying the token query shown.
        assertEquals("PATCH /profile?token=7", "${request.method} ${request.path}")

        awaitScreen { tab.childFragmentManager.fragments.any { it is EventProfileFragment && it.view != null } }
        val screen = tab.childFragmentManager.fragments.filterIsInstance<EventProfileFragment>().single()
        // The counts appear once the reply is applied: 12 followers and 3 following, with the
        // first name as the header and the refresh indicator stopped.
        awaitScreen { screen.binding.followers.text.toString() == "12" }
        assertEquals("3", screen.binding.following.text.toString())
        assertEquals("Anna", screen.binding.headerTitle.text.toString())
        assertEquals(false, screen.binding.swipeRefreshLayout.isRefreshing)
    }

    @Test
    fun withoutAnAccountTheTabInvitesToSignUp() {
        val tab = showProfileTab()
        awaitScreen { tab.childFragmentManager.fragments.any { it is AnonymousProfileFragment && it.view != null } }
        val screen = tab.childFragmentManager.fragments.filterIsInstance<AnonymousProfileFragment>().single()
        // With no token the tab shows AnonymousProfileFragment, whose pager has three pages.
        assertEquals(3, screen.binding.pager.adapter?.itemCount)
    }
}
