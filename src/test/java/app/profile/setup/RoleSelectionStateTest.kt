/*
 * Tests RoleSelectionState, built over a real ProfileRepository and NotificationRepository on a
 * RepositoryFixture, by queuing server replies and watching its flows. A successful role save
 * advances currentPage. A refused request leaves the page where it was and publishes
 * R.string.network_error_generic on errorEvent. The privacy test shows the locally chosen
 * visibility overriding the stored profile's flag before finish sends it.
 */
package app.profile.setup

import android.app.Activity
import android.app.Application
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.repository.NotificationRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile setup's shared state through the real profile and settings repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoleSelectionStateTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val state = RoleSelectionState(
        ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(),
            Analytics(FirebaseAnalytics.getInstance(context))),
        NotificationRepository(fx.api(), fx.db.eventCacheDao()),
    )

    @After
    fun close() = fx.close()

    @Test
    fun aStoredRoleMovesThePagerOn_aRefusedOneShowsItsMessage() {
        // The reply echoes the stored role, and once it is saved the pager moves to page 1.
        fx.server.reply(200, """{"role":"SUPPORTER"}""")
        state.setSupporterRole()
        assertEquals(1, state.currentPage.awaitUntil { it == 1 })
        val request = fx.server.take()
        assertEquals("PATCH /events/7/settings {\"role\":\"SUPPORTER\"}", "${request.method} ${request.path} ${request.body}")

        // A 500 for the next role save must leave the pager on page 1 and only raise the generic
        // network error.
        fx.server.reply(500, "{}")
        state.setRole()
        state.errorEvent.awaitUntil { it == R.string.network_error_generic }
        assertEquals(1, state.currentPage.value)
    }

    @Test
    fun thePrivacyChosenWinsOverTheProfiles_andARefusedOneKeepsTheSetupOpen() = runBlocking {
        // The profile is private, so the user starts out as not public; choosing public then turns
        // the flow to true.
        state.setProfile(Profile(id = 5, isPrivate = true))
        assertEquals(false, state.isCurrentUserPublic.first())
        state.setShouldShowAsPublic(true)
        assertEquals(true, state.isCurrentUserPublic.first())

        fx.server.reply(422, "{}")
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        state.finish(activity, NavController(context)) // no graph: a navigation would throw
        // The refused PATCH carries is_private false, the inverse of the chosen public flag, and
        // the generic error is published in place of a navigation.
        val request = fx.server.take()
        assertEquals("PATCH /profile {\"is_private\":false}", "${request.method} ${request.path} ${request.body}")
        assertEquals(R.string.network_error_generic, state.errorEvent.awaitUntil { it != null })
    }
}
