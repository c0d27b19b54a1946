/*
 * Unit tests of GpsTrackingService with GpsTestApp, whose component is a hand-built Dependencies
 * object over a RepositoryFixture's database and mock server instead of the app's Hilt graph.
 * startedService wires those dependencies, saves a started session at the start loop, creates the
 * service and waits until it has loaded that session. The tests then call onLocationFix,
 * timelineValidator.findTimeline or sendPassing directly, and check the server's requests, the
 * service's distance and the stored session. The three loops share longitude 8.0 and are 0.01° of
 * latitude apart, about 1.1 km, matching their 1100 m steps.
 */
package nu.veldezo.event_core.gps_tracking

import android.app.Application
import android.location.Location
import app.dao.ParticipantDao
import app.event.display.GpsLiveTrackingSession
import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import app.repository.RepositoryFixture
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's singleton component as the service reads it: the fixture's repositories. */
class GpsTestApp : Application(), GeneratedComponentManager<Any> {
    /**
     * Set by startedService before the service is created; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dependencies: GpsTrackingService.Dependencies
    /**
     * Hilt casts the application's component to the entry point it needs, so returning
     * dependencies hands the service the fixture's repositories.
     */
    override fun generatedComponent(): Any = dependencies
}

/** GPS self-tracking: the phone's fixes find the next timing loop and send its passing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GpsTestApp::class)
class GpsTrackingServiceTest {
    private val fx = RepositoryFixture()
    private val sessions = GpsLiveTrackingRepository(fx.db.gpsSessionDao())
    /**
     * Built over the fixture's API and DAOs, so passings go to fx.server.
     */
    private val participants = ParticipantRepository(
        fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao(),
    )
    private val start = TimingLoop(1, "Start", TimingLoopType.START, 46.0, 8.0, 0.0)
    private val split = TimingLoop(2, "Split", TimingLoopType.SPLIT, 46.01, 8.0, 1100.0)
    /**
     * Loop distances are 0, 1100 and 2200 m, at latitudes 46.0, 46.01 and 46.02.
     */
    private val finish = TimingLoop(3, "Finish", TimingLoopType.FINISH, 46.02, 8.0, 2200.0)
    private val race = Race(3, name = "10K", timingLoops = listOf(start, split, finish))
    /**
     * A fixed start time keeps the session independent of the test's clock.
     */
    private val startTime = ZonedDateTime.parse("2025-04-06T08:00:00Z")

    @After
    fun close() = fx.close()

    /**
     * Every fix lies on the loops' longitude, with a default accuracy of 10 m.
     */
    private fun at(latitude: Double, accuracy: Float = 10f) = Location("gps").apply {
        this.latitude = latitude
        longitude = 8.0
        this.accuracy = accuracy
    }

    private fun awaitUntil(done: () -> Boolean) {
        // Uses idleUntil's default 30 s limit and throws IllegalStateException if done never
        // holds.
        if (!nu.veldezo.event_core.testing.idleUntil(done = done)) error("condition not met")
    }

    private fun startedService(type: GpsTrackingService.Type): GpsTrackingService {
        (org.robolectric.RuntimeEnvironment.getApplication() as GpsTestApp).dependencies =
            object : GpsTrackingService.Dependencies, GeneratedComponent {
                override fun gpsLiveTrackingRepository() = sessions
                override fun participantRepository() = participants
                override fun participantDao(): ParticipantDao = fx.db.participantDao()
            }
        runBlocking {
            // Session 5 for participant 11, with the start loop already passed at startTime.
            sessions.saveSession(
                GpsLiveTrackingSession(5, 11, race, LastGpsPassing(start, startTime, null), type, GpsSessionState.Started),
            )
        }
        // Only create runs here, with no start command.
        val service = Robolectric.buildService(GpsTrackingService::class.java).create().get()
        // Reading gpsTrackingSession may throw until the service has loaded it, so runCatching
        // counts a throw as not yet.
        awaitUntil { runCatching { service.gpsTrackingSession.id == 5L }.getOrDefault(false) }
        return service
    }

    @Test
    fun aFixAtTheNextLoopSendsItsPassing_andTheSessionMovesOn() {
        val service = startedService(GpsTrackingService.Type.TIMELINE)
        // The reply is queued before the fixes, so the passing request gets an answer.
        fx.server.reply(200, """{"id":11}""")

        service.onLocationFix(at(46.005))
        // The second fix is about 2 m past the split's latitude; the first lies about halfway to
        // it.
        service.onLocationFix(at(46.01002))

        val request = fx.server.take()
        // The fixture server sees the path without a version prefix.
        assertEquals("POST /participants/11/passings", "${request.method} ${request.path}")
        assertTrue(request.body, request.body.contains("\"reset\":false") && request.body.contains("\"gunshot\":false"))
        awaitUntil { service.gpsTrackingSession.lastPassing?.timingLoop?.id == 2L }
        // take removed the one passing request, so an empty queue means no second request was
        // sent.
        assertTrue(fx.server.requests.isEmpty())
        // The distance is counted between the two fixes: 46.01002 minus 46.005 is 0.00502° of
        // latitude, about 558 m, within 5 m of 557.
        assertEquals(557.0, service.distance, 5.0)
    }

    @Test
    fun anInaccurateFixIsIgnored_andAddsNoDistance() {
        val service = startedService(GpsTrackingService.Type.TIMELINE)

        service.onLocationFix(at(46.0))
        // The second fix's 300 m accuracy is asserted below to add no distance and send nothing.
        service.onLocationFix(at(46.01, accuracy = 300f))

        assertNull(service.lastLocation)
        assertEquals(0.0, service.distance, 0.0)
        assertTrue(fx.server.requests.isEmpty())
    }

    @Test
    fun aDistanceSessionPassesTheFurthestLoopItsDistanceReached_andTheFinishEndsIt() {
        val service = startedService(GpsTrackingService.Type.DISTANCE)
        // The fixes below sit at latitude 0, far from every loop, so only the distance argument
        // changes between calls.
        val validator = service.timelineValidator
        val now = startTime.plusMinutes(20)

        // 900 m is short of the split's 1100 m, so no loop is found.
        assertNull(validator.findTimeline(at(0.0), now, service.gpsTrackingSession.lastPassing, 900.0))
        // 1500 m reaches the split (1100) but not the finish (2200).
        assertEquals(2L, validator.findTimeline(at(0.0), now, service.gpsTrackingSession.lastPassing, 1500.0)?.id)
        // 2300 m is past both, and the furthest loop reached, the finish, is returned.
        assertEquals(3L, validator.findTimeline(at(0.0), now, service.gpsTrackingSession.lastPassing, 2300.0)?.id)

        fx.server.reply(200, """{"id":11}""")
        // Sending the finish passing is expected to delete the stored session.
        runBlocking { service.sendPassing(LastGpsPassing(finish, now, null), finish, 5, now) }
        assertNull(runBlocking { sessions.getSession() })
    }
}
