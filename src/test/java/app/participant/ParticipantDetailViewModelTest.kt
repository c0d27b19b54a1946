/*
 * Builds ParticipantDetailViewModel straight from a SavedStateHandle holding participantId and
 * from real repositories over the fixture's Room database and server, then reads its LiveData with
 * awaitUntil. One test serves a racing participant and checks the live figures, then stores a
 * finished copy and watches the ViewModel move to the after figures and the finished dialog. The
 * other serves a 404 and expects the sheet to be dismissed.
 */
package app.participant

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.ClassificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import clock.ClockSource
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.testing.ScreenHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The participant detail through ParticipantDetailViewModel and the real repositories on Room and a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParticipantDetailViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(context))
    private val participants = ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(),
        fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao())
    /**
     * Matches actualStart in the served body; the finished copy's finishTime is counted from it.
     */
    private val start = ZonedDateTime.parse("2025-05-12T09:00:00Z")

    @After
    fun close() {
        ScreenHost.viewModels.clear()
        fx.close()
    }

    /**
     * The id is put in the SavedStateHandle as a Long under participantId, the key the ViewModel
     * is built around.
     */
    private fun detail(id: Long) = ParticipantDetailViewModel(
        SavedStateHandle(mapOf("participantId" to id)), context,
        ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
        participants, RoleSelectionTracker(analytics, 26), fx.api(),
        ClassificationRepository(fx.db.livePassingDao(), fx.db.participantDao(), fx.db.timeDao(), fx.api(), fx.api()),
        RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()), ClockSource(),
    )

    @Test
    fun aRacingParticipantIsFetchedAndShownLive_andTheFinishedDialogOpensOnceItFinished() {
        fx.server.route("/events/7/participants/7", 200, """{"id":7,"raceId":3,"firstName":"Ann","state":"DURING",
            "actualStart":"2025-05-12T09:00:00Z","distance":12000.0,"positions":{"overall":5},"race":{"id":3,"name":"Full","distance":42000.0}}""")
        fx.server.route("/events/7/participants/7/live-passings", 200, "[]")
        val viewModel = detail(7)

        // 12000 of 42000 metres is 28.57 percent; the expected 28 is that share as a whole number.
        assertEquals(28, viewModel.progress.awaitUntil { it == 28 })
        assertEquals(false, viewModel.isLoading.awaitUntil { it == false })
        // The served body carries no isFollowing, so the wait only asks for the flag to be known
        // at all.
        assertEquals(false, viewModel.isFollowed.awaitUntil { it != null })
        // The 12000 metres appear as "12.0 km" under the Distance label.
        assertEquals(listOf("Distance"), viewModel.duringHeaderItems.awaitUntil { !it.isNullOrEmpty() }!!.filter { it.value == "12.0 km" }.map { it.label })
        assertNull(viewModel.participantHasFinished.value)

        // The participant finishes: the after screen's figures and the finished dialog follow.
        val racing = runBlocking { participants.getStoredParticipant(7) }!!
        // No route changes, so the finish reaches the ViewModel only through the stored
        // participant.
        runBlocking { participants.insertAllParticipants(arrayListOf(racing.copy(state = ParticipantState.FINISHED, finishTime = start.plusMinutes(200)))) }
        assertEquals(7L, viewModel.participantHasFinished.awaitUntil { it != null }!!.second)
        // 200 minutes after the start give "3:20:00", and positions.overall 5 gives "#5"; only the
        // first two of the three items are checked.
        assertEquals(listOf("3:20:00", "#5"), viewModel.afterHeaderItems.awaitUntil { it?.size == 3 }!!.take(2).map { it.value })
        assertEquals(100, viewModel.progress.awaitUntil { it == 100 })
    }

    @Test
    fun aParticipantThatCanNeitherBeFetchedNorIsStoredClosesTheSheet() {
        // The 404 leaves nothing to store, and nothing was stored before.
        fx.server.route("/events/7/participants/8", 404, """{"message":"not found"}""")
        val viewModel = detail(8)
        // dismissEvent carries Unit once it fires.
        assertEquals(Unit, viewModel.dismissEvent.awaitUntil { it != null })
        assertNull(viewModel.participantHasFinished.value)
    }
}
