package racelist

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.RaceRepository
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Race

/**
 * The event's races as stored, refreshed from the API on start and on [refresh]; "selectedRaceId" in
 * the screen's arguments is the race shown as selected (-1 for none).
 */
class RaceListViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val raceRepository: RaceRepository,
) : ViewModel() {

    val races: LiveData<List<Race>> = raceRepository.observeRaces()

    val selectedRaceId: LiveData<Long> = savedStateHandle.getLiveData("selectedRaceId", -1L)

    private val loadingMutable = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingMutable

    init {
        refresh()
    }

    fun refresh() {
        loadingMutable.value = true
        viewModelScope.launch {
            g_2.t(raceRepository.refreshRaces())
            loadingMutable.value = false
        }
    }

    fun selectRace(race: Race) {
        savedStateHandle["selectedRaceId"] = race.id
    }
}
