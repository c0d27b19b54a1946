/*
 * Exercises the participant, race and profile DAOs against an EventDatabase that each test builds
 * and closes again in close(). Rows are written with insert or save calls, then read back by id,
 * by race, by participant or through LiveData that awaitValue waits on. Updates, deletes and
 * clearAll are checked by reading again afterwards. A missing row or profile must come back as
 * null.
 */
package nu.veldezo.event_core.data.db

import android.app.Application
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceStartType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Participants, their races and the profile through the real EventDatabase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParticipantDaosTest {
    /**
     * JUnit makes a new instance for each test method, so each test opens its own database here
     * and close() releases it after that test.
     */
    private val db = eventDatabase()
    private val race = Race(id = 3, eventId = 7, name = "Half", startType = RaceStartType.CHIPTIME)
    private val followed = Participant(id = 11, raceId = 3, firstName = "Anna", isFollowing = true, state = ParticipantState.DURING)
    private val own = Participant(id = 12, raceId = 3, firstName = "Me", isMe = true)

    @After
    fun close() = db.close()

    @Test
    fun followedParticipantsAreFoundByRace_updatedAndDeleted() = runBlocking {
        val dao = db.participantDao()
        // The copy with id 13 is also followed but belongs to race 4. So getFollowingByRace(3)
        // returns only 11: 12 is not followed and 13 is in another race. observeFollowing, which
        // ignores the race, yields 11 and 13.
        dao.insertAll(listOf(followed, own, followed.copy(id = 13, raceId = 4)))
        assertEquals(listOf(11L), dao.getFollowingByRace(3).map { it.id })
        assertEquals(listOf(11L, 13L), dao.observeFollowing().awaitValue()?.map { it.id })

        val start = ZonedDateTime.parse("2025-04-06T09:30:00+02:00")
        // The copy keeps every other field of followed, so the state read back for id 11 is still
        // DURING and only startTime changes.
        dao.update(followed.copy(startTime = start))
        assertEquals(start, dao.getById(11)?.startTime)
        assertEquals(ParticipantState.DURING, dao.getById(11)?.state)

        dao.delete(followed)
        assertNull(dao.getById(11))
        // Deleting 11 must leave the other participant of the same race untouched, field for
        // field.
        assertEquals(own, dao.getById(12))
    }

    @Test
    fun aParticipantsRaceIsFoundThroughItsRaceId() = runBlocking {
        db.raceDao().insertRace(race)
        db.participantDao().insertParticipant(own)
        // The race is found through own.raceId (3). A participant id with no row (99) gives null
        // rather than an error.
        assertEquals(race, db.raceDao().findRaceByParticipant(12))
        assertEquals(race, db.raceDao().findRaceById(3))
        assertNull(db.raceDao().findRaceByParticipant(99))
    }

    @Test
    fun theProfileIsSavedLoadedAndCleared() = runBlocking {
        val dao = db.profileDao()
        val profile = Profile(id = 5, firstName = "Anna", isPrivate = true, participant = own)
        dao.saveProfile(profile)
        assertEquals(profile, dao.loadProfile())
        dao.clearAll()
        // awaitValue throws when nothing is delivered, so this null is a real emission of the now
        // empty profile table, not a timeout.
        assertNull(dao.observeProfile().awaitValue())
    }
}
