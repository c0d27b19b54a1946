package filtersettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.display.EventFilter
import app.repository.EventFilterRepository
import app.util.common.BaseViewModel
import extensions.LiveEvent
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.RaceState
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey

/**
 * The events filter sheet: the filter being chosen, page by page (it starts as the stored filter),
 * reset to no criteria, and stored when applied; the events lists follow the stored filter.
 */
class EventFilterSettingsViewModel(
    val eventFilterRepository: EventFilterRepository,
) : BaseViewModel() {

    private val stored = eventFilterRepository.observeFilter()

    private val chosen = MediatorLiveData<EventFilter>().apply {
        // The stored filter is taken once, when it is first read; later changes are the user's.
        addSource(stored) { filter ->
            removeSource(stored)
            if (value == null) value = filter ?: EventFilter()
        }
    }

    /** The filter as chosen on the sheet's pages so far. */
    val filterState: LiveData<EventFilter> = chosen

    private val savingMutable = MutableLiveData(false)

    /** True while the chosen filter is being stored. */
    val filterEvent: LiveData<Boolean> = savingMutable

    private val resultMutable = MutableLiveData<LiveEvent<EventFilter>>()

    /** The filter that was stored, once it is (the sheet closes then). */
    val resultEvent: LiveData<LiveEvent<EventFilter>> = resultMutable

    /** Sets the criterion of [key] to [value] (null clears it) in the chosen filter. */
    @Suppress("UNCHECKED_CAST")
    fun setValue(key: EventFilterKey, value: Any?) {
        val filter = chosen.value ?: EventFilter()
        chosen.value = when (key) {
            EventFilterKey.QUERY -> filter.copy(query = (value as String?)?.takeIf { it.isNotBlank() })
            EventFilterKey.SPORT -> filter.copy(categories = (value as List<String>?)?.takeIf { it.isNotEmpty() })
            EventFilterKey.DATE -> {
                val range = value as Pair<ZonedDateTime?, ZonedDateTime?>?
                filter.copy(dateFrom = range?.first, dateTo = range?.second)
            }
            EventFilterKey.COUNTRY -> filter.copy(location = location(value as String?, filter.radius))
            EventFilterKey.RADIUS -> filter.copy(location = location(filter.country, value as Int?))
            EventFilterKey.DISTANCE -> filter.copy(distances = (value as List<Int>?)?.takeIf { it.isNotEmpty() })
            EventFilterKey.STATE -> filter.copy(state = (value as List<RaceState>?)?.takeIf { it.isNotEmpty() })
            EventFilterKey.SORT_BY -> filter.copy(
                sorting = (value as String?)?.let { EventFilter.Sorting(it, filter.sortDesc ?: false) },
            )
            // The direction goes with a sort field; without one there is nothing to sort.
            EventFilterKey.SORT_DESCENDING -> filter.copy(
                sorting = filter.sorting?.copy(descending = value as Boolean),
            )
        }
    }

    /** Clears every criterion. */
    fun reset() {
        chosen.value = EventFilter()
    }

    /** Stores the chosen filter. */
    fun applyFilter() {
        val filter = chosen.value ?: EventFilter()
        savingMutable.value = true
        viewModelScope.launch {
            try {
                eventFilterRepository.saveFilter(filter)
                resultMutable.value = LiveEvent(filter)
            } finally {
                savingMutable.value = false
            }
        }
    }

    private fun location(country: String?, radius: Int?): EventFilter.Location? =
        if (country == null && radius == null) null else EventFilter.Location(country, radius)
}
