package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.LeaderboardApi
import app.api.ReadingApi
import app.dao.LivePassingDao
import app.dao.ParticipantDao
import app.dao.TimeDao
import app.session.Clock
import nu.veldezo.event_core.data.model.LivePassing

class ClassificationRepository(
    internal val livePassingDao: LivePassingDao,
    private val participantDao: ParticipantDao,
    private val timeDao: TimeDao,
    internal val readingApi: ReadingApi,
    private val leaderboardApi: LeaderboardApi,
) {
    /**
     * The stored live passings of one participant, oldest first.
     */
    fun livePassings(participantId: Long) = livePassingDao.observeByParticipant(participantId)

    /**
     * The participant's live passings are fetched and stored over the saved ones with the same
     * id. On error nothing local changes, so livePassings keeps showing the stored passings.
     */
    suspend fun fetchAndStorePassing(participantId: Long) = g_2.i {
        val passings = readingApi.getParticipantPassings(participantId, Clock.now())
        saveAll(passings)
        passings
    }

    suspend fun fetch(participantId: Long) = fetchAndStorePassing(participantId)

    /**
     * The event's live passings replace the stored ones: passings saved before this call are
     * dropped once the fetch succeeded. When it fails the stored passings are kept.
     */
    suspend fun flush() = g_2.i {
        val passings = readingApi.getLivePassings(Clock.now())
        livePassingDao.deleteBefore(System.currentTimeMillis())
        saveAll(passings)
        passings
    }

    /**
     * Asks the GPS host to monitor the participant's live position.
     */
    suspend fun startMonitor(participantId: Long) = g_2.i {
        leaderboardApi.startMonitor(participantId, Clock.now())
    }

    internal suspend fun saveAll(passings: List<LivePassing>) {
        passings.forEach { livePassingDao.saveLivePassing(it) }
    }
}
