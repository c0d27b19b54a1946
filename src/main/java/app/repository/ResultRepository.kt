package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.liveData
import app.api.ResultApi
import app.dao.ParticipantDao
import app.dao.RankingDao
import app.dao.RankingFilterDao
import app.dao.RankingsCacheDao
import app.session.Clock
import nu.veldezo.shared.data.network.Status

class ResultRepository(
    private val resultApi: ResultApi,
    val rankingDao: RankingDao,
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
}
