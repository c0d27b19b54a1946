package app.participants

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ParticipantRepository
import app.session.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.model.Pagination
import nu.veldezo.shared.data.network.Resource

/**
 * Searching the event's participants by name or start number. A query of fewer than three
 * characters starts no search (an empty one clears the results); a new query cancels the running
 * search. Results come in pages: onPageEndReached loads the next page while there is one.
 */
class SearchViewModel(
    val participantsRepository: ParticipantRepository,
) : ViewModel() {

    var searchJob: Job? = null
    var pagination: Pagination? = null
    var query: String? = null
        private set

    private val participantsMutable = MutableLiveData<List<Participant>>(emptyList())
    /** The results loaded so far (the list shown while the next page loads). */
    val participants: LiveData<List<Participant>> = participantsMutable

    private val participantsPagesMutable = MutableLiveData<Resource<List<Participant>>>()
    /** Each loaded page, as the whole list of results so far (or the error of the page). */
    val participantsPages: LiveData<Resource<List<Participant>>> = participantsPagesMutable

    fun searchParticipants(query: String?) {
        searchJob?.cancel()
        this.query = query
        if (query.isNullOrEmpty()) {
            searchJob = null
            pagination = null
            participantsMutable.value = emptyList()
            participantsPagesMutable.value = Resource.success(emptyList())
            return
        }
        if (query.length < 3) return
        searchJob = viewModelScope.launch {
            val result = g_2.i { participantsRepository.participantApi.searchParticipants(Clock.now(), query, null) }
            showPage(result.data?.items, result.data?.pagination, clear = true, error = result)
        }
    }

    /** Runs the last query again from its first page. */
    fun refresh() {
        searchParticipants(query)
    }

    /** Loads the next page of the results, unless one is loading or there is none. */
    fun onPageEndReached() {
        val next = pagination?.links?.next ?: return
        if (searchJob?.isActive == true) return
        searchJob = viewModelScope.launch {
            val result = g_2.i { participantsRepository.participantApi.fetchParticipantsPage(next) }
            showPage(result.data?.items, result.data?.pagination, clear = false, error = result)
        }
    }

    /**
     * Follows a participant that is not followed and stops following one that is; the result
     * list shows the new state.
     */
    fun toggleTracking(participant: Participant) {
        viewModelScope.launch {
            val toggled = participantsRepository.toggleFollowing(participant)
            val list = participantsMutable.value.orEmpty().map { if (it.id == participant.id) toggled else it }
            participantsMutable.value = list
            participantsPagesMutable.value = Resource.success(list)
        }
    }

    private fun showPage(items: List<Participant>?, pagination: Pagination?, clear: Boolean, error: Resource<*>) {
        if (items == null) {
            participantsPagesMutable.value = Resource(error.status, participantsMutable.value, error.error)
            return
        }
        this.pagination = pagination
        val list = (if (clear) emptyList() else participantsMutable.value.orEmpty()) + items
        participantsMutable.value = list
        participantsPagesMutable.value = Resource.success(list)
    }
}
