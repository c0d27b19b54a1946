package compare

import Be.L_2
import Be.U_2
import Be.W_2

import androidx.camera.camera2.internal.D_2
import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.t0_2
import androidx.lifecycle.viewModelScope

import app.util.common.BaseViewModel

import flows.CombineTransform
import flows.MappedFlow

import io.ktor.utils.io.E_2

import kotlinx.coroutines.launch

import repository.ParticipantRefresh
import repository.ParticipantsRepository
import app.repository.ProfileRepository
import app.repository.RaceRefresh
import app.repository.RaceRepository

import state.CompareState

class CompareViewModel(
    handle: SavedStateHandle,
    profileRepository: ProfileRepository,
    val participantsRepository: ParticipantsRepository,
    val raceRepository: RaceRepository
) : BaseViewModel() {

    val profile: D_2

    val race: D_2

    val participant: D_2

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

        U_2.b(CompareState())
        profile = t0_2.b(U_2.f(U_2.p(t0_2.a(profileRepository.getProfile()), Be.t_2(null, this, 9))))
        race = t0_2.b(t0_2.a(raceRepository.getRace(raceId)))
        // participantFlow feeds both the participant state and the combination below, so it is
        // kept in a local.
        val participantFlow = t0_2.a(participantsRepository.getParticipant(participantId))
        participant = t0_2.b(participantFlow)
        d4.a_2.e(participant, t0_2.t(participant, E_2(26, this)))
        val raceParticipantsFlow = t0_2.a(participantsRepository.getRaceParticipants(raceId))
        // The race participants are mapped before being combined with the single participant.
        val mappedRaceParticipants = U_2.f(MappedFlow(raceParticipantsFlow, 8))
        val combineTransform = CombineTransform(3, null, 2)
        U_2.o(L_2(participantFlow, mappedRaceParticipants, combineTransform), viewModelScope, W_2.a(2), Xc.w_2.a)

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
