/*
 * Opens the connect-start-number sheet in ProfileHostActivity over real repositories from one
 * RepositoryFixture and types a start number. It then taps Connect and checks the PATCH that the
 * fixture's server recorded, along with how the sheet reacts to a success or a 409 answer. Both
 * tests go through connect, which registers the ViewModel factories, opens the sheet's destination
 * and waits until the request has been answered.
 */
package nu.veldezo.event_core.feature.profile.start_number

import android.app.Application
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.profile2.ProfileStartNumberViewModel
import app.repository.RepositoryFixture
import com.bumptech.glide.c_2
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The connect-start-number sheet over the real ProfileStartNumberViewModel and ProfileRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class ProfileStartNumberSheetTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))
    private val screens = OpenScreens()

    /**
     * Screens are closed before the factories are cleared and the fixture is closed. stopKoin ends
     * any global Koin context still running, so the next test starts without one.
     */
    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
        stopKoin()
    }

    /** The sheet for a signed-in user, "1234" typed, Connect tapped while the profile path answers [code] with [body]. */
    private fun connect(code: Int, body: String): ProfileStartNumberBottomSheetFragment {
        // The token is written before the activity opens, so the sheet starts with a signed-in
        // user.
        c_2.c.edit { putString("token", """{"token":"t","refresh_token":"r"}""") }
        ScreenHost.viewModels[ProfileSetupRouter::class.java] = { repos.router() }
        ScreenHost.viewModels[ProfileStartNumberViewModel::class.java] = {
            ProfileStartNumberViewModel(repos.profiles, RoleSelectionTracker(repos.analytics, 10))
        }
        val host = screens.open(ProfileHostActivity::class.java).showGraph(R.id.profileStartNumberBottomSheetFragment)
        host.childFragmentManager.executePendingTransactions()
        val sheet = host.childFragmentManager.fragments.filterIsInstance<ProfileStartNumberBottomSheetFragment>().single()
        // Set after the sheet is attached and right before the tap; route answers requests to the
        // /profile path with the given code and body.
        fx.server.route("/profile", code, body)
        sheet.binding.startNumberInput.etInput.setText("1234")
        sheet.binding.btnConnect.performClick()
        // Waits both for the recorded PATCH and for loading to turn back to false, so the answer
        // has been handled by the time the sheet is returned.
        awaitScreen { fx.server.requests.any { it.method == "PATCH" } && sheet.viewModel.loading.value == false }
        return sheet
    }

    @Test
    fun theStartNumberIsSentAndTheSheetCloses() {
        val sheet = connect(200, """{"id":5,"participant":{"id":77,"bib":"1234"},"event_settings":{"start_number":"1234"}}""")
        awaitScreen { !sheet.isAdded }
        // Only the event settings' start number is sent, exactly as typed.
        assertEquals("""{"event_settings":{"start_number":"1234"}}""", fx.server.requests.first { it.method == "PATCH" }.body)
    }

    @Test
    fun aClaimedStartNumberShowsTheClaimedErrorAndTheSheetStays() {
        val sheet = connect(409, """{"errors":{"start_number":["claimed"]}}""")
        // A 409 answer naming the start_number field shows up as the claimed message on the input
        // field, while the sheet stays open.
        awaitScreen { sheet.binding.startNumberInput.etInput.error != null }
        assertEquals(app.getString(R.string.profile_setup_start_number_already_claimed_description),
            sheet.binding.startNumberInput.etInput.error.toString())
        assertTrue(sheet.isAdded)
    }
}
