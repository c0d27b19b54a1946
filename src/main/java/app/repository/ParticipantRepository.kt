/*
 * Bridges the participant API and the local participant, split, stats and live-passing DAOs.
 * Network calls run inside g_2.i, and some results are then written locally. Following is modelled
 * by storage: a followed participant is inserted and an unfollowed one deleted. The observe
 * methods return DAO streams, so UI callers see local changes without refetching.
 */
package app.repository

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.liveData
import app.api.ParticipantApi
import app.dao.LivePassingDao
import app.dao.ParticipantDao
import app.dao.ParticipantMellaRelStatsDao
import app.dao.ParticipantSplitsDao
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.network.Status
import app.session.Clock.now as getToken

class ParticipantRepository(
    val participantApi: ParticipantApi,
    private val participantDao: ParticipantDao,
    val participantSplitsDao: ParticipantSplitsDao,
    val participantMellaRelStatsDao: ParticipantMellaRelStatsDao,
    private val livePassingDao: LivePassingDao
) {
    /**
     * Fetches the participants followed for the token, which defaults to Clock.now, and stores
     * them before returning the fetched list; the list is copied into an ArrayList because
     * insertAllParticipants only accepts that type.
     */
    suspend fun runTimed(token: Long = getToken()) = g_2.i {
        val participants = participantApi.getFollowing(token)
        insertAllParticipants(ArrayList(participants))
        participants
    }


    // Stores the participant while keeping the start time already saved locally.
    suspend fun keepExistingStartTime(incoming: Participant) {
        // When nothing is stored under this id, getById yields null, so the saved copy ends up
        // with a null start time.
        participantDao.update(
            incoming.copy(
                startTime = participantDao.getById(incoming.id)?.startTime
            )
        )
    }

    suspend fun deleteParticipant(participant: Participant) =
        participantDao.delete(participant)

    /**
     * The request body is a single-entry map keyed "pincode".
     */
    suspend fun updatePincode(id: Long, pincode: String) =
        mutableMapOf("pincode" to pincode).let { body ->
            g_2.i { participantApi.updatePincode(id, body) }
        }


    /**
     * Sends one passing as a map with the keys passing_time, reset and gunshot to the
     * participant's addPassing endpoint.
     */
    suspend fun updatePassingTime(
        id: Long,
        passingTime: ZonedDateTime,
        reset: Boolean,
        gunshot: Boolean,
    ) = mapOf(
        "passing_time" to passingTime,
        "reset" to reset,
        "gunshot" to gunshot,
    ).let { body ->
        g_2.i { participantApi.addPassing(id, body) }
    }

    /**
     * The settings body carries only the "gps_enabled" key.
     */
    suspend fun updateGpsEnabled(id: Long, gpsEnabled: Boolean) =
        mutableMapOf("gps_enabled" to gpsEnabled).let { body ->
            g_2.i { participantApi.updateSettings(id, body) }
        }

    suspend fun deleteParticipants(list: List<Participant>) = participantDao.deleteParticipants(list)

    suspend fun insertAllParticipants(plist: ArrayList<Participant>) = participantDao.insertAll(plist)

    /**
     * Follows [participant] (stored followed), or stops following it when it is followed (its
     * stored copy goes); answers the participant as it is now.
     */
    suspend fun toggleFollowing(participant: Participant): Participant {
        val toggled = participant.copy(isFollowing = !participant.isFollowing)
        // Unfollowing deletes the original participant, while following inserts the toggled copy;
        // for example, isFollowing false stores and returns a copy with isFollowing true.
        if (participant.isFollowing) deleteParticipant(participant) else insertAllParticipants(arrayListOf(toggled))
        return toggled
    }

    /**
     * Removes every stored participant through deleteAll.
     */
    suspend fun saveAllParticipants() = participantDao.deleteAll()

    /**
     * Fetches one participant; on success it stores the participant, keeping the locally saved
     * start time, then deletes that participant's live passings; an error result changes nothing
     * locally, and the result is returned either way.
     */
    suspend fun fetchAndStorePassing(participantId: Long) =
        g_2.i { participantApi.getParticipant(participantId) }.also { result ->
            when (result.status) {
                // A success carrying null data skips both local writes.
                Status.SUCCESS -> result.data?.let { participant ->
                    keepExistingStartTime(participant)
                    livePassingDao.deleteByParticipant(participant.id)
                }
                Status.ERROR -> Unit
            }
        }

    /**
     * Stream of the stored splits for one participant.
     */
    fun observeSplits(participantId: Long) =
        participantSplitsDao.observeByParticipant(participantId)


    fun observeByRace(raceId: Long) = participantDao.observeFollowingByRace(raceId)

    fun observeFollowing() = participantDao.observeFollowing()

    /** The participants the app holds (followed, and those opened from a list) with this id or external id. */
    fun observeStored(participantId: Long, externalId: String?) = participantDao.observeByIdOrExternalId(participantId, externalId)

    /** One stored participant, null while it is not stored. */
    fun participantLiveData(participantId: Long) = participantDao.observeById(participantId)

    /** One stored participant, null when it is not stored. */
    suspend fun getStoredParticipant(participantId: Long) = participantDao.getById(participantId)

    suspend fun getByRace(raceId: Long) = participantDao.getFollowingByRace(raceId)

    /**
     * The stored participant; null while it is not stored.
     */
    fun observeParticipant(participantId: Long) = participantDao.observeById(participantId)


    /**
     * Wraps the stats DAO stream in a liveData builder, re-emitting each value it produces for
     * this participant.
     */
    fun observeLiveParticipant(participantId: Long) = liveData {
        emitSource(participantMellaRelStatsDao.observeByParticipant(participantId))
    }
}
