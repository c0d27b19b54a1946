package app.following

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.repository.ParticipantRepository
import utils.debounce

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
}
