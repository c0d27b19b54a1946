package app.race.detail

import androidx.lifecycle.SavedStateHandle
import app.event.display.ParticipantPosition
import app.repository.ParticipantRepository
import app.sync.SyncRepository
import app.util.common.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The elevation profile of a race's course with the course at a participant's position (shared by
 * a screen and its participant sheet, which reads it as SharedParticipantDetailViewModel): the
 * profile's points ([uiState]), the participants' positions along the course
 * ([participantSteps]) and the elevation at the participant ([elevationGain], which the sheet
 * works out from the positions). The participant is the one of the arguments (participantId).
 * Nothing in the code fills the profile's points from the race data (the [syncRepository]), so
 * [uiState] keeps the empty profile until a holder sets one.
 */
class ElevationState(
    handle: SavedStateHandle,
    val syncRepository: SyncRepository,
    val repository: ParticipantRepository,
) : BaseViewModel() {

    /** The participant of the arguments, null when none is given. */
    val participantId: Long? = handle.get<Long>("participantId")

    /** The id of the participant's stored row, once it has been looked up. */
    var cachedId: Long? = null

    /** The course's elevation profile. */
    val uiState = MutableStateFlow(ElevationUiState())

    /** The positions of the participants along the course. */
    val participantSteps = MutableStateFlow<List<ParticipantPosition>>(emptyList())

    /** The course at the participant's position; null until it has been worked out. */
    val elevationGain = MutableStateFlow<ElevationGain?>(null)
}
