/*
 * Checks that deleting one race's rankings leaves other races' rankings in place. Rankings are
 * read back through LiveData built on Room's invalidation tracker over the ranking table, the way
 * the app reads them. A row that no longer exists reads as null.
 */
package nu.veldezo.event_core.data.db

import android.app.Application
import androidx.room.RoomSQLiteQuery
import app.dao.DaoQueryCallable
import kotlinx.coroutines.runBlocking
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.event_core.data.model.RankingStatus
import nu.veldezo.event_core.data.model.TimingType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rankings through the real EventDatabase, read the way RankingViewModelCallback reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RankingDaosTest {
    private val db = eventDatabase()

    @After
    fun close() = db.close()

    /**
     * Builds a one-argument SELECT by id and binds the id to position 1. It wraps the query in a
     * DaoQueryCallable and turns it into LiveData watching the "ranking" table (false: not run in
     * a transaction). It returns the first delivered value.
     */
    private fun ranking(id: Long) = RoomSQLiteQuery.acquire("SELECT * FROM ranking WHERE id=?", 1).let { query ->
        query.bindLong(1, id)
        db.invalidationTracker.createLiveData(arrayOf("ranking"), false, DaoQueryCallable(db.rankingDao(), query, 0)).awaitValue()
    }

    @Test
    fun theRaceDeleteRemovesOnlyThatRacesRankings() = runBlocking {
        val dao = db.rankingDao()
        val official = Ranking(id = 1, raceId = 3, name = "Overall", enabled = true, status = RankingStatus.OFFICIAL, timingType = TimingType.GUNTIME)
        dao.insertRankings(listOf(official, Ranking(id = 2, raceId = 3), Ranking(id = 3, raceId = 4)))
        assertEquals(official, ranking(1))

        // Race 3 owns rankings 1 and 2, and ranking 3 belongs to race 4. After the delete, only
        // ranking 3 is left, with its raceId intact.
        dao.deleteRaceRankings(3)
        assertNull(ranking(1))
        assertNull(ranking(2))
        assertEquals(4L, (ranking(3) as Ranking).raceId)
    }
}
