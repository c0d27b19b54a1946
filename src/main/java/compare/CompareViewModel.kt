package compare

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.session.Clock
import app.util.common.BaseViewModel

import items.RowItem

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState

import repository.ParticipantRefresh
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRefresh
import app.repository.RaceRepository

import state.CompareState

class CompareViewModel(
    handle: SavedStateHandle,
    profileRepository: ProfileRepository,
    val participantsRepository: ParticipantRepository,
    val raceRepository: RaceRepository
) : BaseViewModel() {

    val profile: LiveData<Profile?>

    val race: LiveData<Race?>

    val participant: LiveData<Participant?>

    /** The comparison CompareDataLoader gives: reloaded every second while the participant races, else once. */
    val comparison: LiveData<Any?>

    /** The ranking: the race's followed participants, and the participant among them. */
    val ranking: StateFlow<List<RowItem>>

    /**
     * Both navigation arguments are mandatory. The contains check separates a missing key from a
     * stored null, so each case gets its own message. participantId is checked first.
     */
    init {
        if (!handle.contains("participantId")) {
            throw IllegalArgumentException("Required argument \"participantId\" is missing and does not have an android:defaultValue")
        }
        val participantId: Long = handle.get<Long>("participantId")
            ?: throw IllegalArgumentException("Argument \"participantId\" of type long does not support null values")
        if (!handle.contains("raceId")) {
            throw IllegalArgumentException("Required argument \"raceId\" is missing and does not have an android:defaultValue")
        }
        val raceId: Long = handle.get<Long>("raceId")
            ?: throw IllegalArgumentException("Argument \"raceId\" of type long does not support null values")

        MutableStateFlow(CompareState())
        // The profile's mapper (the merged suspend lambda Be.t_2 kind 9) has no body in the code:
        // the stored profile is given as it is.
        profile = profileRepository.observeProfile().asFlow().distinctUntilChanged().asLiveData()
        race = raceRepository.getRace(raceId).asFlow().asLiveData()
        // participantFlow feeds both the participant state and the combination below, so it is
        // kept in a local.
        val participantFlow = participantsRepository.participantLiveData(participantId).asFlow()
        participant = participantFlow.asLiveData()
        // The switchMap's mapper (the merged lambda E_2 kind 26) has no body in the code: the
        // comparison runs refreshLoop while the participant races, collectState otherwise.
        comparison = participant.switchMap { current ->
            liveData<Any?> {
                if (current?.state?.raceState == RaceState.DURING) refreshLoop(this@CompareViewModel) else collectState(this@CompareViewModel)
            }
        }
        val raceParticipantsFlow = participantsRepository.observeByRace(raceId).asFlow()
        // The race participants are mapped before being combined with the single participant
        // (the merged MappedFlow kind 8 and CombineTransform kind 2 have no body in the code: the
        // rows take the app's colour, and the participant joins them when it is not among them).
        val mappedRaceParticipants = raceParticipantsFlow.map { participants -> participants.map { RowItem(it, Clock.primaryColor()) } }.distinctUntilChanged()
        ranking = combine(participantFlow, mappedRaceParticipants) { participant, rows ->
            if (participant == null || rows.any { it.entry.id == participant.id }) rows else rows + RowItem(participant, Clock.primaryColor())
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

        // The three refreshes run concurrently in viewModelScope and are cancelled when the
        // ViewModel is cleared. None of them waits for another.
        viewModelScope.launch {
            val result = g_2.i(ParticipantRefresh(participantId, participantsRepository, null))
            g_2.t(result)
        }

        viewModelScope.launch {
            val result = g_2.i(RaceRefresh(raceRepository, raceId))
            g_2.t(result)
        }

        viewModelScope.launch {
            val result = participantsRepository.runTimed()
            g_2.t(result)
        }
    }
}
