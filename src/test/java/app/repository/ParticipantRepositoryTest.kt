/*
 * Checks ParticipantRepository against the loopback server and Room. The followed list is fetched
 * and stored, a refresh through ParticipantSync keeps the stored start time that the reply lacks,
 * and failed requests leave stored rows as they were. The following list is also loaded through
 * FollowingLoader without an event.
 */
package app.repository

import android.app.Application
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.db.awaitValue
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.network.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParticipantRepositoryTest {
    private val fx = RepositoryFixture()
    private val repository = ParticipantRepository(
        fx.api(), fx.db.participantDao(), fx.db.participantSplitsDao(), fx.db.participantMellaRelStatsDao(), fx.db.livePassingDao(),
    )

    @After
    fun close() = fx.close()

    @Test
    fun followedParticipantsAreCached_andStillObservedWhenTheServerFails() = runBlocking {
        fx.server.reply(200, """[{"id":11,"raceId":3,"firstName":"Anna","isFollowing":true}]""")
        assertEquals(Status.SUCCESS, repository.runTimed().status)
        assertEquals("/profile/following?token=7", fx.server.take().path)
        assertEquals(listOf("Anna"), repository.observeFollowing().awaitValue()?.map { it.firstName })

        fx.server.reply(503, "{}")
        assertEquals(503, repository.runTimed().error?.code)
        // The 503 leaves participant 11 stored under race 3.
        assertEquals(listOf(11L), repository.getByRace(3).map { it.id })
    }

    @Test
    fun aSyncedParticipantKeepsItsStoredStartTime_andAFailedRefreshChangesNothing() = runBlocking {
        val start = ZonedDateTime.parse("2025-04-06T09:30:00+02:00")
        // Inserted straight into the DAO before any request, so this start time exists only
        // locally.
        fx.db.participantDao().insertParticipant(Participant(id = 11, raceId = 3, firstName = "Anna", startTime = start))

        fx.server.reply(200, """{"id":11,"raceId":3,"firstName":"Anna B."}""")
        ParticipantSync(11, repository).sync()
        assertEquals("/events/7/participants/11", fx.server.take().path)
        val stored = fx.db.participantDao().getById(11)
        assertEquals("Anna B.", stored?.firstName)
        // Compared as instants, so only the moment counts and not the offset the time is read back
        // with.
        assertEquals(start.toInstant(), stored?.startTime?.toInstant())

        fx.server.reply(404, "{}")
        assertEquals(404, repository.fetchAndStorePassing(11).error?.code)
        // The whole stored row, compared by equality, is unchanged after the 404.
        assertEquals(stored, fx.db.participantDao().getById(11))
    }

    @Test
    fun theFollowingListWithoutAnEventReachesTheStore() = runBlocking {
        fx.server.reply(200, """{"participants":[{"id":21,"raceId":3,"isFollowing":true},{"id":22,"raceId":3,"isFollowing":true}]}""")
        // With -1 the request goes to /participants/following rather than under /events/7. The
        // participants wrapped in the reply's object are stored by race.
        FollowingLoader(-1, repository).load()
        assertEquals("/participants/following", fx.server.take().path)
        assertEquals(listOf(21L, 22L), repository.getByRace(3).map { it.id })
    }
}
