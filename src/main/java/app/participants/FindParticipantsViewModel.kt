package app.participants

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.chart.RoleSelectionTracker
import app.livedata.combineLiveData
import app.event.display.RaceWrapper
import app.repository.PagedCollectionSearchSync
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.session.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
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

    val participants = MediatorLiveData<List<Participant>?>().apply {
        // Reload whenever the selected race changes
        addSource(selectedRaceId.asLiveData()) { reloadRace() }
    }

    /**
     * Participants loaded so far, with their total over all pages.
     */
    val participantsPages = MutableLiveData<ParticipantsPage>()

    /**
     * The selected race.
     */
    val races: LiveData<List<RaceWrapper>> =
        combineLiveData(raceRepository.observeRace(), selectedRaceId.asLiveData()).map { (races, selectedRaceId) ->
            // The "all participants" entry (id -1) leads the strip; it is selected while no race is.
            (listOf(Race(id = -1L)) + races.orEmpty()).map { RaceWrapper(it, it.id == (selectedRaceId ?: -1L)) }
        }

    /**
     * The selected race, the "all participants" entry (id -1) while no race is selected.
     */
    val race: LiveData<Race> = MediatorLiveData<Race>().apply {
        addSource(races) { wrappers -> wrappers.firstOrNull { it.selected }?.race?.let { value = it } }
    }

    init {
        profileRepository.observeProfile().distinctUntilChanged()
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
        // Load new list of participants; a search or page still loading for the race picked before is dropped
        val raceId = selectedRaceId.value
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            awaitSettings()
            unfollowedIds.clear()
            val followed = followedIds()
            val result = g_2.i(
                PagedCollectionSearchSync(
                    participantsRepository,
                    null as String?,
                    (if (raceId == -1L) null else raceId) as Long?,
                )::sync
            )

            val page = g_2.t(result) as PagedCollection<Participant>?
            if (page != null) {
                // true clears the list first, so a reload replaces earlier results instead of
                // extending them.
                appendPage(page, true)
                keepFollowed(followed)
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
        val oldList = participants

        // Clear old list
        if (clear) {
            oldList.value = emptyList()
        }

        // Append new data
        val items = oldList.value
        // Copies into a new list, so the list already published is never mutated. A null current
        // value starts from empty.
        val oldItems = items?.let { ArrayList(it) } ?: ArrayList()
        oldItems.addAll(data)
        oldList.value = PagedParticipants(oldItems, page.pagination?.links?.next != null)
    }

    /** The analytics the screen logs its views to. */
    val analyticsRepository: RoleSelectionTracker
        get() = settings

    private var pageJob: Job? = null

    /** Participants whose last toggle on this screen, since the followed ones were last read, stopped following them. */
    private val unfollowedIds = HashSet<Long>()

    /**
     * Waits until the app knows its event: every request of this screen is made for it.
     */
    private suspend fun awaitSettings() {
        if (Clock.eventId() == -1L) Clock.currentEvent.asFlow().first { it != null }
    }

    /** Publishes the participants loaded so far with the total count of the last page fetched. */
    fun loadPagination() {
        val loaded = participants.value.orEmpty()
        participantsPages.value = ParticipantsPage(loaded, pagination?.total ?: loaded.size)
    }

    /** Shows the participants of the race with [raceId] (-1 for every race). */
    fun changeRace(raceId: Long) {
        selectedRaceId.value = raceId
    }

    /** Loads the race and its participants again from the first page. */
    fun refresh() {
        reloadRace()
    }

    /** Loads the next page of participants, unless one is loading or there is none. */
    fun onPageEndReached() {
        val next = pagination?.links?.next ?: return
        if (pageJob?.isActive == true) return
        pageJob = viewModelScope.launch {
            unfollowedIds.clear()
            val followed = followedIds()
            LoadParticipantsPageCoroutine(this@FindParticipantsViewModel, next).invoke(this)
            keepFollowed(followed)
            loadPagination()
        }
    }

    /**
     * Follows a participant that is not followed and stops following one that is; the list shows
     * the new state.
     */
    fun toggleTracking(participant: Participant) {
        viewModelScope.launch {
            if (participant.isFollowing) unfollowedIds.add(participant.id) else unfollowedIds.remove(participant.id)
            val toggled = participantsRepository.toggleFollowing(participant)
            val list = participants.value.orEmpty().map { if (it.id == participant.id) toggled else it }
            participants.value = PagedParticipants(list, pagination?.links?.next != null)
            loadPagination()
        }
    }

    private suspend fun followedIds(): Set<Long> =
        participantsRepository.observeFollowing().asFlow().first().orEmpty().mapTo(HashSet()) { it.id }

    /**
     * A page sync drops the stored copies of the participants it lists; those the user followed
     * before are stored again, still followed, and shown followed.
     */
    private suspend fun keepFollowed(followed: Set<Long>) {
        val kept = followed - unfollowedIds
        val list = participants.value.orEmpty().map { if (it.id in kept) it.copy(isFollowing = true) else it }
        val stillFollowed = list.filter { it.id in kept }
        if (stillFollowed.isNotEmpty()) participantsRepository.insertAllParticipants(ArrayList(stillFollowed))
        participants.value = PagedParticipants(list, pagination?.links?.next != null)
    }
}
