package ranking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.repository.RaceRepository
import app.repository.ResultRepository
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race

/**
 * The ranking search screen's ViewModel: the race searched in, the result opened, and the last
 * search and filter texts (SearchRankingFragmentAction runs them again).
 */
class ShowService(
    @JvmField val resultRepository: ResultRepository,
    @JvmField val raceRepository: RaceRepository,
) : ViewModel() {

    @JvmField var query: String? = null
    @JvmField var filterQuery: String? = null

    private val raceId = MutableLiveData<Long>()
    val race: LiveData<Race?> = raceId.switchMap { raceRepository.getRace(it) }

    private val resultId = MutableLiveData<Long>()
    val result: LiveData<Participant?> = resultId.switchMap { resultRepository.getResult(it) }

    fun setRace(id: Long) {
        raceId.value = id
    }

    fun openResult(id: Long) {
        resultId.value = id
    }
}
