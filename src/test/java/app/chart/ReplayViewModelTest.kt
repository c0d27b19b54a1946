package app.chart

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.repository.ClassificationRepository
import app.repository.ParticipantRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import app.ui.dispatch.FragmentViewBindingDelegate
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tags.ProviderTag

/** The race replay's markers over time, from stored passings, through the real repositories and Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReplayViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val classification = ClassificationRepository(fx.db.livePassingDao(), fx.db.participantDao(), fx.db.timeDao(), fx.api(), fx.api())

    @After
    fun close() = fx.close()

    // A straight course north, one point every 0.001° (about 111 m); the split lies at point 5.
    private val race = Race(
        id = 3, eventId = 7, distance = 1112.0,
        startDate = ZonedDateTime.parse("2025-04-06T09:00:00Z"),
        courses = listOf(Race.Course(coordinates = (0..10).map { Race.Coordinate(46.0 + it * 0.001, 7.0) })),
        timingLoops = listOf(
            TimingLoop(1, "Start", TimingLoopType.START, pathIndex = 0, distance = 0.0),
            TimingLoop(2, "Split", TimingLoopType.SPLIT, pathIndex = 5, distance = 556.0),
            TimingLoop(3, "Finish", TimingLoopType.FINISH, pathIndex = 10, distance = 1112.0),
        ),
    )

    private fun passing(id: Long, loop: Long, time: String, speed: Double) =
        """{"id":$id,"participant":{"id":11},"timingLoop":{"id":$loop},"timestamp":"$time","speed":$speed}"""

    private fun viewModel(): ReplayViewModel = ReplayViewModel(
        SavedStateHandle(mapOf("participantId" to 11L, "raceId" to 3L)),
        ParticipantRepository(fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao()),
        classification,
        RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
        FragmentViewBindingDelegate(1),
        ProviderTag(18, 0),
    )

    /** Draws the replay at [seconds] into the race; the latitude of participant 11's marker, null without one. */
    private fun ReplayViewModel.markerAt(seconds: Long): Double? {
        setReplayTime(Duration.ofSeconds(seconds))
        val data = passingsState.awaitUntil { it?.duration == Duration.ofSeconds(seconds) }!!
        drawReplayPaths(context, data, participantId, 0, LinkedHashMap())
        passingsState.awaitUntil { true }
        return mapState.items.firstOrNull { it.participantId == 11L }?.position?.latitude
    }

    @Test
    fun theMarkerMovesAlongTheCourseAtEachPassingsSpeedAndStopsAtTheFinish_andPlayThereStartsAgain() = runBlocking {
        fx.db.raceDao().insertRace(race)
        fx.server.reply(
            200,
            "[${passing(1, 1, "2025-04-06T09:00:00Z", 2.0)},${passing(2, 2, "2025-04-06T09:05:00Z", 1.0)},${passing(3, 3, "2025-04-06T09:10:00Z", 0.0)}]",
        )
        classification.fetchAndStorePassing(11)
        val viewModel = viewModel()

        // The replay lasts until the last passing.
        assertEquals(Duration.ofMinutes(10), viewModel.replayDuration.awaitUntil { it != null })

        // 50 s after the start at 2 m/s: 100 m along the first 111 m segment.
        assertEquals(46.0009, viewModel.markerAt(50)!!, 0.00003)
        // 10 s after the split (point 5) at 1 m/s: 10 m beyond it.
        assertEquals(46.00509, viewModel.markerAt(310)!!, 0.00003)
        // After the finish passing the marker stays on the course's last point.
        assertEquals(46.010, viewModel.markerAt(660)!!, 0.000001)

        // Play past the end starts the replay again from its beginning.
        viewModel.startPlayback()
        assertEquals(Duration.ZERO, viewModel.replayTime.value)
        viewModel.stopPlayback()
    }

    @Test
    fun noMarkerIsPlacedBeforeTheParticipantsFirstPassing() = runBlocking {
        fx.db.raceDao().insertRace(race)
        fx.server.reply(200, "[${passing(2, 2, "2025-04-06T09:05:00Z", 1.0)}]")
        classification.fetchAndStorePassing(11)
        val viewModel = viewModel()
        viewModel.replayDuration.awaitUntil { it != null }

        assertEquals(null, viewModel.markerAt(120))
        assertTrue(viewModel.markerAt(301)!! > 46.005)
    }
}
