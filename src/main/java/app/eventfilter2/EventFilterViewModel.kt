package app.eventfilter2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.repository.EventFilterRepository
import app.repository.EventRepository
import app.util.LiveDataUtils as AppUtils
import app.event.display.EventFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event as EventFilterResult
import nu.veldezo.event_core.data.model.EventFilterPreset
import nu.veldezo.event_core.data.model.defaultEventFilterPreset
import nu.veldezo.shared.data.model.Pagination

class EventFilterViewModel(
    val eventRepository: EventRepository,
    val eventFilterRepository: EventFilterRepository,
    val presetStore: RoleSelectionTracker?,
) : BaseViewModel() {

    /**
     * Set from the last successful page load; null until a load succeeds.
     */
    var pagination: Pagination? = null

    val selectedPreset = MutableLiveData<EventFilterPreset>()
    val currentFilter = eventFilterRepository.observeFilter()
    /**
     * Until a preset is chosen, the first preset counts as selected; with an empty preset list it
     * stays null.
     */
    val filterState = AppUtils.combineThreeLiveData(
        selectedPreset,
        MutableLiveData(EventFilterPreset.presets()),
        currentFilter,
    ).map { (preset, presets, filter) ->
        FilterState(
            presets = presets,
            selectedPreset = preset ?: presets.firstOrNull(),
            activeFilter = filter,
        )
    }
    val filterResults = MediatorLiveData<List<EventFilterResult>>()
    /**
     * The same object as filterResults, not a copy.
     */
    val filters = filterResults

    /** The events the list shows: the results of the current filter, page after page. */
    val events: LiveData<List<EventFilterResult>> = filterResults

    private val refreshingMutable = MutableLiveData(false)

    /** True while a first page loads (for any filter emitted; loads may overlap). */
    val refreshing: LiveData<Boolean> = refreshingMutable

    /** The first-page loads running now. */
    private var runningLoads = 0

    /** The first-page load and the next-page load started last. */
    private var searchJob: Job? = null
    private var pageJob: Job? = null

    /** The analytics of the events list (DI builds the tracker with it). */
    val analytics: Analytics
        get() = checkNotNull(presetStore).sender

    init {
        // Every filter the repository emits reloads the first page, including filters saved
        // through selectPreset.
        filterResults.addSource(currentFilter) { presetFilter -> loadFilteredEvents(presetFilter) }
        selectPreset(defaultEventFilterPreset)
    }

    fun selectPreset(preset: EventFilterPreset) {
        selectedPreset.value = preset
        viewModelScope.launch { PresetFilterApplier(this@EventFilterViewModel, preset.filter).invoke() }
    }

    /** Loads the first page of the current filter again (pull to refresh). */
    fun refresh() {
        loadFilteredEvents(currentFilter.value)
    }

    /** Loads the page after the last one, while the results have one. */
    fun loadNextPage() {
        pagination?.links?.next?.let { next ->
            pageJob = viewModelScope.launch { EventPageLoader(this@EventFilterViewModel, next).invoke() }
        }
    }

    /** Loads the first page of filtered events; a load still running for the filter before is dropped. */
    private fun loadFilteredEvents(filter: EventFilter?) {
        searchJob?.cancel()
        pageJob?.cancel()
        runningLoads++
        refreshingMutable.value = true
        searchJob = viewModelScope.launch {
            try {
                EventFilterSearchLoader(this@EventFilterViewModel, filter).invoke()
            } finally {
                runningLoads--
                refreshingMutable.value = runningLoads > 0
            }
        }
    }
}
