package filtersettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.repository.EventFilterRepository
import app.util.common.BaseViewModel
import kotlinx.coroutines.launch
import app.event.display.EventFilter

/** The stored event filter, to show and to change. */
class EventFilterSettingsViewModel(
    val eventFilterRepository: EventFilterRepository,
) : BaseViewModel() {

    val filter: LiveData<EventFilter?> = eventFilterRepository.observeFilter()

    fun saveFilter(filter: EventFilter) {
        viewModelScope.launch { eventFilterRepository.saveFilter(filter) }
    }
}
