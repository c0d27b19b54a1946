package app.participants

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.t0_2
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.livedata.combineLiveData
import app.participant2.LambdaDispatcher
import app.repository.PagedCollectionSearchSync
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.model.Pagination

/**
 * View model for finding participants.
 *
 * @property raceRepository The race repository.
 * @property participantsRepository The participant repository.
 * @property settings The role selection tracker.
 */
class FindParticipantsViewModel(
    val raceRepository: RaceRepository,
    val participantsRepository: ParticipantRepository,
    profileRepository: ProfileRepository,
    val settings: RoleSelectionTracker
) : BaseViewModel() {

    /**
     * -1 means no race is selected. reloadRace then searches participants without a race filter.
     */
    val selectedRaceId: MutableStateFlow<Long> = MutableStateFlow(-1L)
    var pagination: Pagination? = null

    val participantsPages = Y_2<List<Participant>?>().apply {
        // Reload whenever the selected race changes
        l(t0_2.b(selectedRaceId)) { reloadRace() }
    }

    /**
     * Participants loaded so far.
     */
    val participants = participantsPages

    /**
     * The selected race.
     */
    val race = t0_2
        .n(
            combineLiveData(raceRepository.observeRace(), t0_2.b(selectedRaceId)),
            LambdaDispatcher(22)
        )

    init {
        t0_2.f(profileRepository.observeProfile())
    }

    /**
     * Reloads race and participants.
     */
    fun reloadRace() {
        // Race details and the participant search run in separate coroutines. Each waits for
        // settings first, and neither waits for the other.
        viewModelScope.launch {
            awaitSettings()
            g_2.t(raceRepository.loadRace())
        }
        // Load new list of participants
        val raceId = selectedRaceId.value
        viewModelScope.launch {
            awaitSettings()
            val result = g_2.i(
                PagedCollectionSearchSync(
                    participantsRepository,
                    null as String?,
                    (if (raceId == -1L) null else raceId) as Long?,
                    null
                )
            )

            val page = g_2.t(result) as PagedCollection<Participant>?
            if (page != null) {
                // true clears the list first, so a reload replaces earlier results instead of
                // extending them.
                appendPage(page, true)
            }
            loadPagination()
        }
    }

    /**
     * Append a page of participants to the list.
     */
    fun appendPage(page: PagedCollection<Participant>, clear: Boolean) {
        // Update pagination
        pagination = page.pagination
        val data = page.items
        val oldList = participantsPages

        // Clear old list
        if (clear) {
            oldList.k(emptyList())
        }

        // Append new data
        val items = oldList.d()
        // Copies into a new list, so the list already published is never mutated. A null current
        // value starts from empty.
        val oldItems = items?.let { ArrayList(it) } ?: ArrayList()
        oldItems.addAll(data)
        oldList.k(oldItems)
    }
}
