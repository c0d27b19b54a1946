/*
 * Checks the anonymous-name onboarding step through its real screen, ViewModel and settings
 * repository, with RepositoryFixture's server answering the API calls. The ViewModel comes from a
 * factory that is put into ScreenHost.viewModels before ProfileHostActivity opens, and the host's
 * Hilt wiring looks that factory up by class. The map is cleared after each test, together with
 * the screens and the fixture. Each reply is queued on the server before its save click, and the
 * request is taken afterwards, so each click meets the reply meant for it.
 */
package nu.veldezo.event_core.feature.onboarding.name

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.onboarding.name.AnonymousNameViewModel
import app.preferences.AppPreferences
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import app.session.Clock
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.profile.ProfileHostActivity
import nu.veldezo.event_core.feature.profile.ProfileRepositories
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The anonymous name step: the real screen and ViewModel over the real settings repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class AnonymousNameTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))

    private val screens = OpenScreens()

    @After
    fun close() {
        screens.closeAll()
        // The factories registered here would otherwise stay in the shared map for the next test's
        // screens.
        ScreenHost.viewModels.clear()
        fx.close()
    }

    private fun showName(): Pair<ProfileHostActivity, OnboardingAnonymousNameFragment> {
        Clock.application = app
        // The entry must be in place before the activity opens, because the host builds the
        // ViewModel from it, given its SavedStateHandle, when the fragment first asks.
        ScreenHost.viewModels[AnonymousNameViewModel::class.java] = { AnonymousNameViewModel(it, repos.settings) }
        val activity = screens.open(ProfileHostActivity::class.java)
        val host = activity.showGraph(R.id.onboardingAnonymousNameFragment)
        // Runs the NavHost's pending start so the fragment exists before single(), which throws if
        // it finds none or more than one.
        host.childFragmentManager.executePendingTransactions()
        return activity to host.childFragmentManager.fragments.filterIsInstance<OnboardingAnonymousNameFragment>().single()
    }

    @Test
    fun aBlankNameIsNoName_aTypedOneIsSentWithTheOnboardedFlagAndKept_aRefusedOneIsNot() {
        val (activity, screen) = showName()
        val input = screen.binding.nameInput.editText
        input.setText("   ")
        // A name of spaces only counts as no name, so nameFlow settles on false. awaitUntil waits
        // for a value the predicate accepts and returns that value.
        assertEquals(false, screen.viewModel.nameFlow.awaitUntil { it == false })
        input.setText("Anna")
        assertEquals(true, screen.viewModel.nameFlow.awaitUntil { it == true })

        // A 422 reply refuses the name. The screen stops loading, stays open and stores nothing,
        // so reading anonymous_name gives back the empty default.
        fx.server.reply(422, """{"errors":{"first_name":["taken"]}}""")
        screen.binding.saveButton.performClick()
        fx.server.take()
        awaitScreen { screen.viewModel.loading.value == false }
        assertFalse(activity.isFinishing)
        assertEquals("", AppPreferences.defaultPreferences.getString("anonymous_name", ""))

        fx.server.reply(200, """{"first_name":"Anna"}""")
        screen.binding.saveButton.performClick()
        val request = fx.server.take()
        // The accepted save sends the typed name together with the onboarded value First in one
        // PATCH. After the 200 reply the activity finishes and the name is kept in the default
        // preferences.
        assertEquals("PATCH /events/7/settings {\"first_name\":\"Anna\",\"onboarded\":\"First\"}",
            "${request.method} ${request.path} ${request.body}")
        awaitScreen { activity.isFinishing }
        assertEquals("Anna", AppPreferences.defaultPreferences.getString("anonymous_name", null))
        assertTrue(screen.viewModel.loading.value == false)
    }
}
