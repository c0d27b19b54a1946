package eventdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.EventRepository
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event

/**
 * The saved events tab (DI case 46, key bh.i of the saved events screen's package): the events in
 * the favourites cache, which keeps each event the app opens (the timeline fetches and caches its
 * event). The cache may hold an event more than once; the list shows each event once, the most
 * recently saved first. The screen reads the cache each time it shows ([refresh]).
 */
class EventDetailViewModel(
    private val eventRepository: EventRepository,
) : ViewModel() {

    private val eventsMutable = MutableLiveData<List<Event>>()
    val events: LiveData<List<Event>> = eventsMutable

    /** Reads the favourites cache again. */
    fun refresh() {
        viewModelScope.launch {
            eventsMutable.value = eventRepository.getFavourites().asReversed().distinctBy { it.id }
        }
    }
}
