/*
 * Holds the state of an event search screen. A selected filter preset and the search query are
 * merged into an EventFilter, which is saved in EventFilterRepository. Each filter the repository
 * then emits cancels any running load, clears the list and loads the first page of events, and
 * loadNextPage appends later pages. An event id passed in the saved state is kept in the list even
 * when the results leave it out, and pageCountLive reports the server total plus that added event.
 */
package app.eventfilter

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.event.display.EventFilter
import app.repository.EventFilterRepository
import app.repository.EventRepository
import app.util.LiveDataUtils as AppUtils
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.CategoryDefaultsPreset
import nu.veldezo.event_core.data.model.CategoryEventFilterPreset
import nu.veldezo.event_core.data.model.DefaultEventFilterPreset
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventFilterPreset
import nu.veldezo.event_core.data.model.LocationEventFilterPreset
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.model.Pagination

class EventFilterViewModel(
    handle: SavedStateHandle,
    private val eventRepository: EventRepository,
    private val eventFilterRepository: EventFilterRepository,
) : BaseViewModel() {

    /**
     * This is the load for the latest filter, or for its next page. It is cancelled when a newer
     * filter arrives, so an older result cannot overwrite the list for a newer one.
     */
    private var jobRef: Job? = null
    /**
     * Pagination from the most recently loaded page. Its next link drives loadNextPage, and it is
     * null before the first result arrives.
     */
    private var pagination: Pagination? = null
    private var loadingComplete = false

    private val requestFocusState: MutableStateFlow<Boolean>
    val requestFocusLive: LiveData<Boolean>

    // Search & filter
    val filterPresetState: MutableLiveData<EventFilterPreset>
    private val filters: LiveData<EventFilter?>
    val filteredEvents: LiveData<List<SelectableEventFilterPreset>>

    // Events
    val searchQuery: MutableLiveData<String>
    /**
     * Null when the saved state had no eventId or carried the -1 default.
     */
    private var selectedEventId: Long?
    private val events: MediatorLiveData<List<Event>>
    val eventsLive: LiveData<List<Event>>

    // Load state
    private val pageCountState: MutableLiveData<Int>
    val pageCountLive: LiveData<Int>
    private val errorState: MutableLiveData<Throwable>
    val errorLive: LiveData<Throwable>
    private val loadJob: Job

    init {
        val preset: EventFilterPreset?
        if (handle.contains("filterPreset")) {
            // The preset type is checked before reading, so a type that a SavedStateHandle cannot
            // hold fails with a clear message instead of a cast error.
            if (!Parcelable::class.java.isAssignableFrom(EventFilterPreset::class.java) &&
                !Serializable::class.java.isAssignableFrom(EventFilterPreset::class.java)
            ) {
                throw UnsupportedOperationException(
                    EventFilterPreset::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            preset = handle.get<EventFilterPreset>("filterPreset")
        } else {
            preset = null
        }

        val eventId: Long
        if (handle.contains("eventId")) {
            eventId = handle.get<Long>("eventId")
                ?: throw IllegalArgumentException("Argument \"eventId\" of type long does not support null values")
        } else {
            // -1 means "no selected event" and is mapped to null further down.
            eventId = -1L
        }

        val requestFocus: Boolean
        if (handle.contains("requestFocus")) {
            requestFocus = handle.get<Boolean>("requestFocus")
                ?: throw IllegalArgumentException("Argument \"requestFocus\" of type boolean does not support null values")
        } else {
            requestFocus = false
        }

        requestFocusState = MutableStateFlow(requestFocus)
        requestFocusLive = requestFocusState.asLiveData()

        filterPresetState = MutableLiveData()
        val presetOptions = MutableLiveData(EventFilterPreset.presets())
        filters = eventFilterRepository.observeFilter()
        // The filter value is discarded in the map. It only acts as a trigger, so the list is
        // rebuilt when the saved filter changes. A preset is marked selected when it equals the
        // current preset.
        filteredEvents = AppUtils.combineThreeLiveData(filterPresetState, presetOptions, filters)
            .map { (selectedPreset, presets, _) ->
                presets.map { SelectableEventFilterPreset(it, it == selectedPreset) }
            }

        searchQuery = MutableLiveData()
        selectedEventId = if (eventId == -1L) null else eventId
        events = MediatorLiveData<List<Event>>().apply {
            // A new query re-applies the current preset, which saves a filter carrying that query.
            // The reload then comes from the filters source below, not from here. Nothing happens
            // while no preset has been set.
            addSource(searchQuery) {
                filterPresetState.value?.let { applyPreset(it) }
            }
            addSource(filters) { filter ->
                jobRef?.cancel()
                jobRef = viewModelScope.launch {
                    // The old list is cleared before the first page of the new filter loads, so
                    // results for the previous filter are not shown under the new one.
                    value = null
                    appendPage(eventRepository.getEvents(filter), true)
                }
            }
        }
        eventsLive = events

        pageCountState = MutableLiveData(0)
        pageCountLive = pageCountState
        errorState = MutableLiveData()
        errorLive = errorState

        // This call has to come last, because applyPreset reads filterPresetState, filters and
        // searchQuery, which must already be assigned. Without a saved preset, the default preset
        // is used.
        applyPreset(preset ?: DefaultEventFilterPreset)
        loadJob = viewModelScope.launch {
            eventFilterRepository.refresh()
        }
    }

    private suspend fun appendPage(paged: PagedCollection<Event>, includeSelected: Boolean) {
        pagination = paged.pagination
        // The count starts at the server's total, or at 0 when the page has no pagination.
        var count = pagination?.total ?: 0
        androidx.camera.core.c_2.i(events, paged.items)
        // Only the first page of a new filter checks for the selected event; next pages pass
        // false, so it is not fetched again. For example, with a total of 20 and the selected id
        // missing from the list, the event is fetched, appended, and the count becomes 21.
        if (includeSelected) {
            val list = events.value
            // Make sure the selected event is part of the list
            if (list != null && !list.any { it.id == selectedEventId }) {
                val event = selectedEventId?.let { eventRepository.getEventById(it) }
                if (event != null) {
                    count++
                    val updated = (events.value ?: emptyList()).toMutableList()
                    updated.add(event)
                    events.value = updated
                }
            }
        }
        pageCountState.value = count
    }

    fun loadNextPage() {
        // Calls are ignored while a load is running, so repeated scroll triggers cannot start
        // overlapping loads or race a first-page load.
        if (jobRef?.isActive == true) return
        // A missing next link means the last page has been loaded, so nothing is started.
        pagination?.links?.next?.let { next ->
            jobRef = viewModelScope.launch {
                appendPage(eventRepository.getEventsPage(next), false)
            }
        }
    }

    fun applyPreset(preset: EventFilterPreset) {
        filterPresetState.value = preset
        // The current saved filter is the base, so any field a preset does not set carries over. A
        // fresh EventFilter is used when none has been emitted yet.
        val filter = filters.value ?: EventFilter()
        val selectedFilter = preset.filter
        val presetFilter = when (preset) {
            is CategoryEventFilterPreset -> {
                // A category preset contributes only its category. The end date, distances and
                // includePast come from CategoryDefaultsPreset, and the start date and sorting are
                // kept.
                val categoryFilter = CategoryDefaultsPreset.filter
                filter.copy(
                    categories = listOf(preset.category),
                    dateTo = categoryFilter.dateTo,
                    distances = categoryFilter.distances,
                    includePast = categoryFilter.includePast
                )
            }
            is LocationEventFilterPreset -> {
                filter.copy(location = selectedFilter.location)
            }
            is DefaultEventFilterPreset -> {
                // The default preset clears the date range and distances, and takes sorting and
                // includePast from its own filter.
                filter.copy(
                    dateFrom = null,
                    dateTo = null,
                    distances = null,
                    sorting = selectedFilter.sorting,
                    includePast = selectedFilter.includePast
                )
            }
            else -> {
                filter.copy(
                    dateFrom = selectedFilter.dateFrom,
                    dateTo = selectedFilter.dateTo,
                    distances = selectedFilter.distances,
                    sorting = selectedFilter.sorting,
                    includePast = selectedFilter.includePast
                )
            }
        }
        // The query is attached last, so every preset keeps the text currently in the search box.
        val newFilter = presetFilter.copy(query = searchQuery.value)
        // Saving is what triggers the reload, through observeFilter feeding the events source set
        // up in init.
        viewModelScope.launch {
            eventFilterRepository.saveFilter(newFilter)
        }
    }
}
