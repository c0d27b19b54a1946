/*
 * Exercises PassingTimeUploader and LiveTrackingSyncer against real repositories that share one
 * RepositoryFixture: its loopback server answers with queued replies, and its database holds the
 * stored profile and GPS session. Each test first stores a profile linked to participant 11 in
 * race 3 together with a started timeline session, then queues replies in the order the code is
 * expected to send requests. The uploader reports network failures through the callback passed to
 * uploadPassingTime, and the tests collect these into a list.
 */
package app.passing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.event.display.GpsLiveTrackingSession
import app.repository.ClassificationRepository
import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import nu.veldezo.shared.data.model.NetworkError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The own participant's passing time and GPS switch, through the real repositories on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassingTimeUploaderTest {
    /**
     * Every repository below uses this fixture's database and server, so what one repository
     * writes is visible to the others.
     */
    private val fx = RepositoryFixture()
    private val participants = ParticipantRepository(
        fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao(),
    )
    private val sessions = GpsLiveTrackingRepository(fx.db.gpsSessionDao())
    /**
     * ClassificationRepository is given fx.api() for both of its API parameters.
     */
    private val uploader = PassingTimeUploader(
        ClassificationRepository(fx.db.livePassingDao(), fx.db.participantDao(), fx.db.timeDao(), fx.api(), fx.api()),
        sessions,
        participants,
        ProfileRepository(
            fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(),
            Analytics(FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Application>())),
        ),
    )

    @After
    fun close() = fx.close()

    private suspend fun storeOwnSession() {
        // The profile links participant 11, and that is the id the uploader posts the passing for
        // and monitors.
        fx.db.profileDao().saveProfile(Profile(id = 4, participant = Participant(id = 11, raceId = 3)))
        sessions.saveSession(
            GpsLiveTrackingSession(1, 11, null, null, GpsTrackingService.Type.TIMELINE, GpsSessionState.Started),
        )
    }

    @Test
    fun thePassingTimeIsPostedForTheOwnParticipant_thenTheGpsSessionsGoAndMonitoringStarts() = runBlocking {
        storeOwnSession()
        // The first reply answers the passing post and the second the monitor request; the server
        // hands replies out in sequence, so this order matters.
        fx.server.reply(200, """{"id":11}""")
        fx.server.reply(200, "{}")
        val errors = mutableListOf<NetworkError>()

        uploader.uploadPassingTime { errors += it }

        val passing = fx.server.take()
        assertEquals("POST /participants/11/passings", "${passing.method} ${passing.path}")
        // Only the passing_time key at the start of the body is pinned; the time value itself is
        // not compared.
        assertTrue(passing.body, passing.body.startsWith("{\"passing_time\":\""))
        assertEquals("POST /events/7/participants/11/monitor", fx.server.take().let { "${it.method} ${it.path}" })
        // After both requests succeed, the stored session is gone and no error was reported.
        assertNull(sessions.getSession())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun aRejectedPassingTimeKeepsTheSession_andReportsTheError() = runBlocking {
        storeOwnSession()
        // Only one reply is queued: a 422 for the passing post.
        fx.server.reply(422, "{}")
        val errors = mutableListOf<NetworkError>()

        uploader.uploadPassingTime { errors += it }

        // The rejection reaches the callback with its code, the session stays stored, and no
        // further request such as the monitor call follows.
        assertEquals(listOf(422), errors.map { it.code })
        assertNotNull(sessions.getSession())
        assertEquals(1, fx.server.requests.size)
    }

    @Test
    fun theSyncerPausesTheSessionAndSwitchesGpsOffOnTheServer() = runBlocking {
        storeOwnSession()
        fx.server.reply(200, """{"id":11}""")

        // The syncer runs for participant 11, and its settings PATCH takes the queued participant
        // body as its reply.
        LiveTrackingSyncer(sessions, participants, 0).syncTracking(11)

        assertEquals(GpsSessionState.Paused, sessions.getSession()?.state)
        val request = fx.server.take()
        // The session is paused locally, and the server is told to switch GPS off in the
        // participant's settings.
        assertEquals("PATCH /participants/11/settings {\"gps_enabled\":false}", "${request.method} ${request.path} ${request.body}")
    }
}
