package raceparticipants

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.util.common.BaseViewModel
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile

/**
 * The followed participants of one race (the race of the arguments, raceId), with the race and the
 * user's profile, as stored. No screen of the code reads it.
 */
class RaceParticipantsViewModel(
    handle: SavedStateHandle,
    profileRepository: ProfileRepository,
    participantRepository: ParticipantRepository,
    raceRepository: RaceRepository,
) : BaseViewModel() {

    val raceId: Long = handle.get<Long>("raceId") ?: -1L

    val race = raceRepository.getRace(raceId)

    val participants: LiveData<List<Participant>> = participantRepository.observeByRace(raceId)

    val profile: LiveData<Profile?> = profileRepository.observeProfile()
}
