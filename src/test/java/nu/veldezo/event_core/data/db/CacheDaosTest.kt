/*
 * Uses a real EventDatabase on each test's own instance to check DAO behaviour that the sync code
 * depends on. It covers replacing sponsor categories by id, listing live passings by participant
 * and deleting them by age or participant, and keeping one timetable row per race. Row ids are
 * read back with raw SQL through ids, apart from what the DAOs return.
 */
package nu.veldezo.event_core.data.db

import android.app.Application
import app.event.display.TimetableCache
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Sponsor
import nu.veldezo.event_core.data.model.SponsorCategory
import nu.veldezo.event_core.data.model.TimetableItem
import nu.veldezo.event_core.data.model.TimingLoop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The caches and live passings through the real EventDatabase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheDaosTest {
    private val db = eventDatabase()

    @After
    fun close() = db.close()

    /**
     * Reads column 0 of each row as a Long; use closes the cursor even when a read fails.
     */
    private fun ids(sql: String): List<Long> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }

    @Test
    fun aSponsorSyncReplacesTheFetchedCategoriesAndKeepsTheOthers() = runBlocking {
        val dao = db.sponsorCategoryDao()
        dao.insertCategories(listOf(SponsorCategory(1, "Gold"), SponsorCategory(2, "Silver")))
        val fetched = listOf(SponsorCategory(2, "Silver", listOf(Sponsor(9, "Bakery"))), SponsorCategory(3, "Bronze"))
        // Only the fetched ids 2 and 3 are deleted, so category 1 stays, 2 is written again and 3
        // is added, which gives 1, 2 and 3.
        dao.deleteCategories(fetched.map { it.id })
        dao.insertCategories(fetched)
        assertEquals(listOf(1L, 2L, 3L), ids("SELECT id FROM sponsor_category ORDER BY id"))
    }

    @Test
    fun livePassingsGoByParticipantOrByAge() = runBlocking {
        val dao = db.livePassingDao()
        val loop = TimingLoop(id = 4, name = "5K")
        val at = ZonedDateTime.parse("2025-04-06T10:00:00Z")
        // Each passing is at the same loop, minutes after 10:00 UTC.
        fun passing(id: Long, participant: Long, minutes: Long) =
            LivePassing(id, Participant(id = participant), loop, at.plusMinutes(minutes), 3.5, Duration.ofSeconds(20))
        dao.saveLivePassing(passing(1, 11, 0))
        dao.saveLivePassing(passing(2, 11, 10))
        dao.saveLivePassing(passing(3, 12, 20))
        // Participant 11's two passings come back and participant 12's does not.
        assertEquals(listOf(passing(1, 11, 0), passing(2, 11, 10)), dao.observeByParticipant(11).awaitValue())

        // The cutoff is 10:15 in epoch millis, so passings 1 and 2, at 10:00 and 10:10, go and
        // passing 3, at 10:20, stays.
        dao.deleteBefore(at.plusMinutes(15).toInstant().toEpochMilli())
        assertEquals(listOf(3L), ids("SELECT id FROM live_passing"))
        // Deleting by participant 12 removes passing 3, the last row.
        dao.deleteByParticipant(12)
        assertEquals(emptyList<Long>(), ids("SELECT id FROM live_passing"))
    }

    @Test
    fun aTimetableIsKeptPerRace() = runBlocking {
        val dao = db.timetableCacheDao()
        dao.save(TimetableCache(3, listOf(TimetableItem(1, "Start"))))
        // A second save for race 3 replaces the first, so one row is left for that race.
        dao.save(TimetableCache(3, listOf(TimetableItem(2, "Finish"))))
        assertEquals(listOf(3L), ids("SELECT raceId FROM timetable_cache"))
    }
}
