/*
 * Opens the PIN-code settings screen in ProfileHostActivity with PrivacyViewModel over real
 * repositories from one RepositoryFixture. It types a code twice on the on-screen keypad and
 * checks the PATCH that the fixture's server recorded. Factories are registered on ScreenHost
 * before the activity opens, and close() clears them and closes the fixture after the test.
 */
package nu.veldezo.event_core.feature.settings.pincode

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.repository.RepositoryFixture
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.ProfileHostActivity
import nu.veldezo.event_core.feature.profile.ProfileRepositories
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
import privacy.PrivacyViewModel

/** The PIN-code settings screen (the real fragment and its Hilt base) over the real PrivacyViewModel and ProfileRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class PinCodeScreenTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))
    private val screens = OpenScreens()

    /**
     * Screens are closed first, so no open screen still uses the repositories when the factories
     * are cleared and the fixture is closed.
     */
    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
    }

    @Test
    fun aNewCodeTypedTwiceOnTheKeypadIsSentAndTheAccountMadePrivate() {
        ScreenHost.viewModels[ProfileSetupRouter::class.java] = { repos.router() }
        ScreenHost.viewModels[PrivacyViewModel::class.java] = { PrivacyViewModel(repos.profiles) }
        // The graph is shown starting at the PIN-code destination itself, so no navigation is
        // needed to reach the screen.
        val host = screens.open(ProfileHostActivity::class.java).showGraph(R.id.settingsPinCodeFragment)
        host.childFragmentManager.executePendingTransactions()
        val screen = host.childFragmentManager.fragments.filterIsInstance<SettingsPinCodeFragment>().single()
        awaitScreen { screen.view != null }

        // Queued before typing, so the PATCH sent after the two entries gets this answer.
        fx.server.reply(200, """{"id":5,"pinCode":"24680","is_private":true}""")
        // Each digit button is found by its tag, "digit" plus the character, so "24680" taps
        // digit2, digit4, digit6, digit8 and digit0. The code is typed once and then again, ten
        // taps in all.
        repeat(2) { "24680".forEach { screen.requireView().findViewWithTag<TextView>("digit$it").performClick() } }
        val sent = fx.server.take()
        // The body carries both the code and is_private set to true, so setting a code also marks
        // the account private.
        assertEquals("PATCH {\"pin_code\":\"24680\",\"is_private\":true}", "${sent.method} ${sent.body}")
    }
}
