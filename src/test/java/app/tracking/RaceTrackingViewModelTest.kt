/*
 * Builds RaceTrackingViewModel for race 3 over repositories backed by the fixture's database and
 * server. The test stores the race with its course and loops, adds four followed participants and
 * queues one live-timing answer. The model reads the stored race, asks the server for the event's
 * live timing and publishes participantLocations, one entry per followed participant of the race
 * that has a passing. Every speed is 0, so each participant sits exactly on the path point of its
 * latest loop.
 */
package app.tracking

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.ClassificationRepository
import app.repository.LocationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.RepositoryFixture
import app.sync.SyncApi
import app.sync.SyncRepository
import clock.ClockSource
import com.bumptech.glide.c_2
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.Storage
import io.github.jan.supabase.storage.storage
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The race map's followed participants, placed on the course from the stored race and the live timing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RaceTrackingViewModelTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val path = (0..20).map { LatLng(46.0 + it * 0.001, 8.0) }
    /**
     * Start, split and finish sit on path indices 0, 10 and 20, so a participant at a loop maps
     * straight to a path point.
     */
    private val loops = listOf(
        TimingLoop(1, "Start", TimingLoopType.START, 46.0, 8.0, 0.0, pathIndex = 0),
        TimingLoop(2, "Split", TimingLoopType.SPLIT, 46.01, 8.0, 1110.0, pathIndex = 10),
        TimingLoop(3, "Finish", TimingLoopType.FINISH, 46.02, 8.0, 2220.0, pathIndex = 20),
    )

    @After
    fun close() = fx.close()

    /**
     * Observes forever because LiveData only delivers to active observers, and each value lands in
     * last. The observer is removed in finally even when no value matches, so it never outlives
     * the call.
     */
    private fun <T> LiveData<T>.awaitUntil(done: (T?) -> Boolean): T? {
        var last: T? = null
        val observer = Observer<T> { last = it }
        observeForever(observer)
        try {
            // Returns the latest value once idleUntil, given 100 ms, reports that done accepts it;
            // otherwise the error shows the last value seen.
            if (nu.veldezo.event_core.testing.idleUntil(Duration.ofMillis(100)) { done(last) }) return last
            error("no matching value; last: $last")
        } finally {
            removeObserver(observer)
        }
    }

    private fun viewModel(): RaceTrackingViewModel {
        val participants = ParticipantRepository(
            fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao(),
        )
        val analytics = Analytics(FirebaseAnalytics.getInstance(context))
        val supabase = createSupabaseClient(fx.server.url.trimEnd('/'), "anon") {
            install(Postgrest)
            install(Storage)
        }
        // raceId 3 picks the race stored in the test, whose eventId 7 ends up in the live-timing
        // request.
        return RaceTrackingViewModel(
            SavedStateHandle(mapOf("raceId" to 3L)),
            context,
            ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
            participants,
            RaceRepository(fx.api(), fx.db.raceDao(), fx.db.poiCacheDao()),
            ClassificationRepository(fx.db.livePassingDao(), fx.db.participantDao(), fx.db.timeDao(), fx.api(), fx.api()),
            LocationRepository(fx.api(), fx.db.weatherDaos()),
            ClockSource(),
            SyncRepository(SyncApi(fx.moshi), supabase, supabase.postgrest, supabase.storage, fx.db.cacheDao(), fx.db.raceDao(), context),
            RoleSelectionTracker(analytics, 3),
        )
    }

    @Test
    fun followedParticipantsArePlacedOnTheCourseAtTheirLatestPassing() {
        c_2.c = context.getSharedPreferences("tracking", Context.MODE_PRIVATE)
        val course = Race.Course(coordinates = path.map { Race.Coordinate(it.latitude, it.longitude) })
        runBlocking {
            // Race 3 of event 7 carries the 21-point course and the three loops.
            fx.db.raceDao().insertRaces(arrayListOf(Race(3, eventId = 7, name = "10K", courses = listOf(course), timingLoops = loops)))
            // Anna, Ben and Cleo follow race 3; Dan is followed too but is stored under race 4.
            fx.db.participantDao().insertAll(
                listOf(
                    Participant(11, raceId = 3, firstName = "Anna", isFollowing = true),
                    Participant(12, raceId = 3, firstName = "Ben", isFollowing = true),
                    Participant(13, raceId = 3, firstName = "Cleo", isFollowing = true),
                    Participant(14, raceId = 4, firstName = "Dan", isFollowing = true),
                )
            )
        }
        // Each passing names its participant, loop type and path index and has a speed of 0.0, so
        // estimates are not moved along the path.
        fun passing(id: Int, participant: Int, loop: Int, pathIndex: Int, type: String, time: String) =
            """{"id":$id,"participant":{"id":$participant,"raceId":3},"timingLoop":{"id":$loop,"type":"$type",""" +
                """"pathIndex":$pathIndex},"timestamp":"$time","speed":0.0}"""
        // Queued before the model is made. Anna passes the start and then the split, Ben finishes,
        // Dan passes the split, and Cleo has no passing.
        fx.server.reply(
            200,
            "[" + listOf(
                passing(1, 11, 1, 0, "START", "2025-04-06T08:00:00Z"),
                passing(2, 11, 2, 10, "SPLIT", "2025-04-06T08:05:00Z"),
                passing(3, 12, 3, 20, "FINISH", "2025-04-06T08:09:00Z"),
                passing(4, 14, 2, 10, "SPLIT", "2025-04-06T08:05:00Z"),
            ).joinToString(",") + "]",
        )

        // Waits for the first non-empty list and skips any earlier null or empty value.
        val locations = viewModel().participantLocations.awaitUntil { (it as? List<*>)?.isNotEmpty() == true } as List<*>

        assertEquals("/events/7/races/3/live-timing", fx.server.take().path)
        val byId = locations.filterIsInstance<ParticipantLocation>().associateBy { it.participant.id }
        // Cleo is left out for having no passing. Dan is left out too: his stored race is 4, even
        // though his passing names race 3.
        assertEquals(setOf(11L, 12L), byId.keys)
        // Anna's later passing, the split at index 10, wins over her start.
        assertEquals(path[10], byId.getValue(11).position)
        assertEquals(2L, byId.getValue(11).passing.timingLoop.id)
        // Ben's finish passing puts him on the last path point.
        assertEquals(path[20], byId.getValue(12).position)
    }
}
