package results

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.chart.RoleSelectionTracker
import app.repository.ResultRepository
import nu.veldezo.event_core.data.model.Participant

/** A participant's result: the stored one at once, then the one fetched for the event. */
class ResultsViewModel(
    private val resultRepository: ResultRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel() {

    private val resultId = MutableLiveData<Long>()
    val result: LiveData<Participant?> = resultId.switchMap { resultRepository.getResult(it) }

    fun load(id: Long) {
        resultId.value = id
    }
}
