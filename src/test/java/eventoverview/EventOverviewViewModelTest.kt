/*
 * Saves a local profile and queues the overview response before building EventOverviewViewModel,
 * so its first load finds both. The rows are the fetched overview first, then a prompt that shows
 * only while the stored profile is public and not hidden for events. Saving the profile again as
 * private changes the list the ViewModel already shows, without a new fetch.
 */
package eventoverview

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.event.display.EventOverviewItems
import app.repository.EventRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import com.google.firebase.analytics.FirebaseAnalytics
import items.PromptItem
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.Profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The events overview's rows through the real event and profile repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventOverviewViewModelTest {
    private val fx = RepositoryFixture()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>()))
    private val profiles = ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics)

    @After
    fun close() = fx.close()

    @Test
    fun theFetchedOverviewComesFirst_thePromptOnlyForAPublicVisibleProfile() {
        // The profile is public and its event settings are not hidden, which is the case that adds
        // the prompt row.
        runBlocking { profiles.saveProfile(Profile(id = 5, isPrivate = false, eventSettings = EventSettings(isHidden = false)), false) }
        fx.server.reply(200, """{"sports":[{"id":1,"count":4}],"countries":[],"collections":[]}""")
        val viewModel = EventOverviewViewModel(
            EventRepository(fx.api(), fx.db.eventDaos(), fx.db.settingsDaos(), fx.db.favouriteEventsDao(), fx.moshi),
            profiles, RoleSelectionTracker(analytics, 13),
        )

        // Two rows mean that both the overview and the prompt have arrived.
        val rows = viewModel.listItems.awaitUntil { it?.size == 2 }!!
        assertEquals(4, (rows[0] as EventOverviewItems).eventsOverview.sports.single().count)
        assertEquals(PromptItem, rows[1])
        assertEquals("GET /events/overview", fx.server.take().let { "${it.method} ${it.path}" })

        runBlocking { profiles.saveProfile(Profile(id = 5, isPrivate = true), false) }
        // Once the profile is private the prompt goes and one row is left, which shows the list
        // follows the stored profile.
        assertEquals(1, viewModel.listItems.awaitUntil { it?.size == 1 }!!.size)
    }
}
