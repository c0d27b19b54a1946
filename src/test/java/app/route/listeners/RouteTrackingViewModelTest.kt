/*
 * Builds TrackingViewModel on the fixture's real repositories, with the race stored in Room and
 * its points of interest queued on the server. It then waits until mapState is set. The race id
 * reaches the view model only through the SavedStateHandle key raceId.
 */
package app.route.listeners

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.LocationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The route map's race: selected by id, loaded with its points of interest as the course highlights. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteTrackingViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun close() = fx.close()

    @Test
    fun theSelectedRaceIsLoadedWithItsCourseHighlightsInOrder_andTheViewStartsTopDown() {
        c_2.c = context.getSharedPreferences("route", Context.MODE_PRIVATE)
        // Loops sit at 0, 1000 and 2000 metres, and the hidden split at 1000 must not appear among
        // the highlights.
        val loops = listOf(
            TimingLoop(1, "Start", TimingLoopType.START, 46.0, 8.0, 0.0),
            TimingLoop(2, "Hidden", TimingLoopType.SPLIT, 46.01, 8.0, 1000.0, isHidden = true),
            TimingLoop(3, "Finish", TimingLoopType.FINISH, 46.02, 8.0, 2000.0),
        )
        runBlocking { fx.db.raceDao().insertRaces(arrayListOf(Race(3, eventId = 7, name = "10K", timingLoops = loops))) }
        // One point of interest at distance 500, between the start and the finish.
        fx.server.reply(200, """[{"id":9,"name":"Water","subtitle":"Drinks","latitude":46.005,"longitude":8.0,"distance":500.0}]""")
        val analytics = Analytics(FirebaseAnalytics.getInstance(context))
        val viewModel = TrackingViewModel(
            SavedStateHandle(mapOf("raceId" to 3L)),
            context,
            ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
            ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()),
            RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
            LocationRepository(fx.api(), fx.db.weatherDaos()),
            RoleSelectionTracker(analytics, 3),
        )
        // Gives race an active observer, since LiveData delivers only to active observers.
        viewModel.race.observeForever { }

        nu.veldezo.event_core.testing.idleUntil { viewModel.mapState.value != null }

        // Only one request is made: the race comes from the rows inserted above, so only the
        // points of interest are fetched.
        assertEquals(1, fx.server.requests.size)
        val loaded = viewModel.mapState.value?.data
        assertEquals(3L, loaded?.race?.id)
        // Ordered by distance: Start at 0, Water at 500, Finish at 2000, with the hidden split
        // left out.
        assertEquals(listOf("Start", "Water", "Finish"), loaded?.highlights?.map { it.name })
        assertEquals(MapViewMode.TOP_DOWN, viewModel.mapViewModeFlow.value)
        // The selected race comes from the raceId given in the SavedStateHandle.
        assertEquals(3L, viewModel.selectedRace.value)
    }
}
