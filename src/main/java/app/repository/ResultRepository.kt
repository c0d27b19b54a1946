package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.room.RoomSQLiteQuery
import app.dao.DaoQueryCallable
import app.api.ResultApi
import app.dao.ParticipantDao
import app.dao.RankingDao
import app.dao.RankingFilterDao
import app.dao.RankingsCacheDao
import app.session.Clock
import nu.veldezo.event_core.data.model.Ranking
import nu.veldezo.shared.data.network.Status
import java.util.concurrent.Callable

class ResultRepository(
    private val resultApi: ResultApi,
    @JvmField val rankingDao: RankingDao,
    private val rankingsCacheDao: RankingsCacheDao,
    private val rankingFilterDao: RankingFilterDao,
    private val participantDao: ParticipantDao,
) {
    /**
     * The stored participant of a result is shown at once; the result is fetched and stored over
     * it, which the same LiveData then shows. When the fetch fails the stored one stays.
     */
    fun getResult(resultId: Long) = liveData {
        emitSource(participantDao.observeById(resultId))
        val result = g_2.i { resultApi.getResult(resultId, Clock.now()) }
        if (result.status == Status.SUCCESS) {
            result.data?.let { participantDao.insertParticipant(it) }
        }
    }

    /** The stored ranking of this id, or null while there is none (RankingDao's ranking table). */
    @Suppress("UNCHECKED_CAST")
    fun observeRanking(rankingId: Long): LiveData<Ranking?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ranking WHERE id=?", 1)
        query.bindLong(1, rankingId)
        return rankingDao.__db.invalidationTracker.createLiveData(
            arrayOf("ranking"), false, DaoQueryCallable(rankingDao, query, 0) as Callable<Ranking?>
        )
    }

    /** The stored rankings of a race. */
    fun observeRankings(raceId: Long): LiveData<List<Ranking>> = rankingDao.observeRaceRankings(raceId)

    /** Fetches the rankings of a race and stores them in place of the race's stored ones. */
    suspend fun refreshRankings(raceId: Long) = g_2.i {
        resultApi.fetchRankings(raceId, Clock.now()).also {
            rankingDao.deleteRaceRankings(raceId)
            rankingDao.insertRankings(it)
        }
    }

    /**
     * The first page of a ranking's results under the filter's selections, of the participants
     * whose name matches [search] when one is given.
     */
    suspend fun rankingResults(raceId: Long, rankingId: Long, filter: Map<String, String>, search: String?) = g_2.i {
        resultApi.fetchRankingResults(raceId, rankingId, Clock.now(), filter, search)
    }

    /** A further page of a ranking's results (a pagination next link). */
    suspend fun rankingResultsPage(url: String) = g_2.i { resultApi.fetchRankingResultsPage(url) }

    /** Fetches a result and stores it. */
    suspend fun fetchResult(resultId: Long) = g_2.i {
        resultApi.getResult(resultId, Clock.now()).also { participantDao.insertParticipant(it) }
    }
}
