/*
 * Tests ProfileStartNumberViewModel over the profiles repository from ProfileRepositories, which
 * is wired to a RepositoryFixture's server and database. A typed start number enables canSubmit.
 * Each submitStartNumber sends a PATCH to the profile and reports the outcome on navigationEvents:
 * first a ConnectFailure carrying the 409 status, then a Linked event for the participant the
 * server returns.
 */
package app.profile2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.feature.profile.ProfileRepositories
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Connecting a start number through ProfileStartNumberViewModel and the real ProfileRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileStartNumberViewModelTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))
    private val viewModel = ProfileStartNumberViewModel(repos.profiles, RoleSelectionTracker(repos.analytics, 35))

    @After
    fun close() = fx.close()

    @Test
    fun aClaimedNumberIsRefused_theOwnOneLinksTheParticipantAndStoresIt() {
        viewModel.startNumberInput.value = "1234"
        // Entering a number must make canSubmit true before a submit is tried.
        assertEquals(true, viewModel.canSubmit.awaitUntil { it == true })

        fx.server.reply(409, """{"errors":{"start_number":["claimed"]}}""")
        viewModel.submitStartNumber()
        assertEquals(ConnectFailure(409), viewModel.navigationEvents.awaitUntil { it != null })
        val refused = fx.server.take()
        // The number is sent nested under event_settings, and the path carries the token query
        // parameter.
        assertEquals("PATCH /profile?token=7 {\"event_settings\":{\"start_number\":\"1234\"}}",
            "${refused.method} ${refused.path} ${refused.body}")

        fx.server.reply(200, """{"id":5,"participant":{"id":77,"bib":"1234"},"event_settings":{"start_number":"1234"}}""")
        viewModel.submitStartNumber()
        val linked = viewModel.navigationEvents.awaitUntil { it is Linked } as Linked
        assertEquals(77L, linked.participant.id)
        // After the successful submit, loading is cleared, and the profile read back from the
        // repository carries participant 77, so the reply was stored and not only shown.
        assertEquals(false, viewModel.loading.value)
        assertEquals(77L, runBlocking { repos.profiles.loadProfile() }?.participant?.id)
    }
}
