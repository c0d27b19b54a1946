package raceselection

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.preferences.AppPreferences
import app.repository.RaceRepository
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Race

/**
 * Choosing the race shown on the tracking map: the event's races, and the one selected (stored,
 * so the map opens on it next time). Until one is chosen the stored choice is selected, or the
 * first race when the stored one is not among them.
 */
class RaceSelectionViewModel(
    private val raceRepository: RaceRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel() {

    val races: LiveData<List<Race>> = raceRepository.observeRaces()

    private val selectedId = MutableLiveData<Long?>(AppPreferences.selectedRaceId)

    val selectedRace: LiveData<Race?> = MediatorLiveData<Race?>().apply {
        fun update() {
            val list = races.value.orEmpty()
            value = list.firstOrNull { it.id == selectedId.value } ?: list.firstOrNull()
        }
        addSource(races) { update() }
        addSource(selectedId) { update() }
    }

    init {
        viewModelScope.launch { g_2.t(raceRepository.refreshRaces()) }
    }

    fun selectRace(race: Race) {
        AppPreferences.saveSelectedRace(race.id)
        selectedId.value = race.id
    }
}
