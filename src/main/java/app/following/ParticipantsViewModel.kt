package app.following

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.repository.ParticipantRepository
import app.session.Clock
import app.util.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant

class ParticipantsViewModel(
    val participantsRepository: ParticipantRepository,
    val helper: RoleSelectionTracker) : BaseViewModel() {

    val participantsSource = participantsRepository.observeFollowing()
    /**
     * Source values pass through unchanged; debouncing runs in viewModelScope with a 300 ms
     * window.
     */
    val participants = MediatorLiveData<Any?>().apply {
        addSource(participantsSource) { value = it }
    }.debounce(viewModelScope, 300L)

    /** The analytics the following screen logs to. */
    val analytics: RoleSelectionTracker
        get() = helper

    /** The followed participants, as the list shows them. */
    @Suppress("UNCHECKED_CAST")
    val following: LiveData<List<Participant>> = participants.map { (it as List<Participant>?).orEmpty() }

    /** Whether no participant is followed (the empty state shows). */
    val isEmpty: LiveData<Boolean> = following.map { it.isEmpty() }

    private val _isRefreshing = MutableLiveData(false)

    /** Whether the followed participants are being fetched. */
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /** Fetches the followed participants again (pull to refresh). */
    fun reload() {
        viewModelScope.launch { loadFollowing() }
    }

    /**
     * Fetches the participants the user follows and stores them; the list shows the stored ones.
     */
    suspend fun loadFollowing() {
        _isRefreshing.value = true
        ParticipantsLoadingJob(this).run()
    }

    /** Waits until the app knows its event: the followed participants are fetched for it. */
    suspend fun awaitSetup() {
        if (Clock.eventId() == -1L) Clock.currentEvent.asFlow().first { it != null }
    }

    /** The fetch is over (its participants are stored, or it failed). */
    fun publish() {
        _isRefreshing.value = false
    }
}
