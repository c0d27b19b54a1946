package eventdetail

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.repository.EventRepository
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Event

/**
 * One event's details: the cached event of the id set with [load], refreshed from the API (the
 * fresh event is cached, so the observed one follows).
 */
class EventDetailViewModel(
    private val eventRepository: EventRepository,
) : ViewModel() {

    private val eventId = MutableLiveData<Long>()

    val event: LiveData<Event?> = eventId.switchMap { eventRepository.observeEventById(it) }

    private val loadingMutable = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingMutable

    fun load(id: Long) {
        if (eventId.value != id) eventId.value = id
        loadingMutable.value = true
        viewModelScope.launch {
            g_2.t(g_2.i { eventRepository.fetchAndCacheEvent(id) })
            loadingMutable.value = false
        }
    }
}
