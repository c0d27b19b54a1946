package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import app.api.LeaderboardApi
import app.api.ReadingApi
import app.dao.LivePassingDao
import app.dao.ParticipantDao
import app.dao.TimeDao
import app.event.display.ParticipantPassings
import app.replay.ReplayData
import app.session.Clock
import androidx.lifecycle.asFlow
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.ReplayPassing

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

    /**
     * The replay of race [raceId] for [participantIds], from the stored race and the participants'
     * stored live passings, again whenever either changes; null while the race is not stored.
     */
    fun observeReplayData(raceId: Long, participantIds: List<Long>): Flow<ReplayData?> {
        val passings = participantIds.map { id -> livePassingDao.observeByParticipant(id).asFlow().map { id to it.orEmpty() } }
        val allPassings = if (passings.isEmpty()) flowOf(emptyList()) else combine(passings) { it.toList() }
        return combine(timeDao.observeRace(raceId).asFlow(), allPassings) { race, byParticipant ->
            race?.let { replayData(it, byParticipant) }
        }
    }

    /**
     * The replay of [race]: each participant's passings at their time since the race's start (the
     * first passing when the race has no start), with the path point and type of their timing loop
     * as the race gives them; its duration is the time of the last passing.
     */
    internal fun replayData(race: Race, byParticipant: List<Pair<Long, List<LivePassing>>>): ReplayData {
        val start = race.startDate ?: byParticipant.flatMap { it.second }.minOfOrNull { it.timestamp }
        val loops = race.timingLoops.associateBy { it.id }
        val paths = byParticipant.map { (participantId, livePassings) ->
            ParticipantPassings(participantId, livePassings.map { passing ->
                val loop = loops[passing.timingLoop.id] ?: passing.timingLoop
                ReplayPassing(
                    id = passing.id,
                    participantId = participantId,
                    timingLoopId = loop.id,
                    timingLoopType = loop.type,
                    name = passing.participant.displayName(),
                    imageUrl = passing.participant.profile?.avatarUrl,
                    time = if (start == null) Duration.ZERO else Duration.between(start, passing.timestamp),
                    speed = passing.speed,
                    startIndex = loop.pathIndex ?: 0,
                )
            }.sortedBy { it.time })
        }
        val duration = paths.flatMap { it.passings }.maxOfOrNull { it.time } ?: Duration.ZERO
        return ReplayData(race, paths, duration)
    }

    internal suspend fun saveAll(passings: List<LivePassing>) {
        passings.forEach { livePassingDao.saveLivePassing(it) }
    }
}
