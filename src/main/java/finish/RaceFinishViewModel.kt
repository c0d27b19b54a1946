package finish

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.repository.ParticipantRepository
import app.session.Clock
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant

/**
 * The race finish dialog's participant (the dialog's "participantId"), fetched for the shown
 * event; the dialog shows the finish title and the race's name.
 */
class RaceFinishViewModel(
    private val participantRepository: ParticipantRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel() {

    private val participantMutable = MutableLiveData<Participant?>()
    val participant: LiveData<Participant?> = participantMutable

    fun load(participantId: Long) {
        viewModelScope.launch {
            val fetched = g_2.t(g_2.i { participantRepository.participantApi.fetchParticipant(participantId, Clock.now()) })
            if (fetched != null) participantMutable.value = fetched
        }
    }
}
