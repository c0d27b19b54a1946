package eventlist

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.event.display.EventFilter
import app.repository.EventRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.DefaultEventsFilter
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.model.Pagination

/**
 * The list of events, loaded page by page. With the default filter the pages of all events are
 * loaded; another filter shows the events the search finds for it. The list screen's handler sets
 * scrollPosition once (hasScrolled) to the event of today, or loads the next page to find it.
 */
class EventListViewModel(
    private val eventRepository: EventRepository,
) : ViewModel() {

    var hasScrolled = false
    var pagination: Pagination? = null

    /** The page loaded last; 0 before the first one. */
    private var page = 0
    private var loadingPage = false
    private var loadJob: Job? = null

    val filter = MutableLiveData<EventFilter>(DefaultEventsFilter)
    val scrollPosition = MutableLiveData<Int>()

    private val eventsMutable = MutableLiveData<List<Event>>(emptyList())
    val events: LiveData<List<Event>> = eventsMutable

    private val loadingMutable = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingMutable

    init {
        refresh()
    }

    /** Loads the list again from its first page (for the filter shown). */
    fun refresh() {
        loadJob?.cancel()
        loadingPage = false
        page = 0
        pagination = null
        hasScrolled = false
        eventsMutable.value = emptyList()
        loadNextPage()
    }

    fun setFilter(eventFilter: EventFilter) {
        filter.value = eventFilter
        refresh()
    }

    /**
     * Loads the page after the last one while there is one (the first page always); a load that
     * is running already is not started twice.
     */
    fun loadNextPage() {
        if (loadingPage) return
        if (page > 0 && pagination?.links?.next == null) return
        loadingPage = true
        loadingMutable.value = true
        val currentFilter = filter.value ?: DefaultEventsFilter
        loadJob = viewModelScope.launch {
            val result = if (currentFilter == DefaultEventsFilter) {
                g_2.t(g_2.i { eventRepository.eventApi.fetchEvents(page + 1).also { eventRepository.saveEvents(it.items) } })
            } else {
                @Suppress("UNCHECKED_CAST")
                g_2.t(g_2.i { eventRepository.searchEvents(currentFilter) as PagedCollection<Event> })
            }
            if (!isActive) return@launch
            if (result != null) {
                page++
                pagination = result.pagination
                eventsMutable.value = eventsMutable.value.orEmpty() + result.items
            }
            loadingPage = false
            loadingMutable.value = false
        }
    }
}
