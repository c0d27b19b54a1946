package eventoverview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.event.display.EventOverviewItems
import app.event.display.ListItem
import app.repository.EventRepository
import app.repository.ProfileRepository
import app.util.common.BaseViewModel
import data.network.NetworkErrorReporter
import extensions.readOnly
import items.PromptItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.EventsOverview
import nu.veldezo.event_core.data.model.Profile

/**
 * The events overview (the app's start screen when no event is chosen): events by sport and by
 * country and collections of events, fetched from the server, as the rows of a list. Under the
 * overview comes the prompt row, for a profile that is public and not hidden.
 */
class EventOverviewViewModel(
    private val eventRepository: EventRepository,
    profileRepository: ProfileRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    private val overview = MutableStateFlow<EventsOverview?>(null)

    /** The list's rows: the overview (once fetched), then the prompt when it applies. */
    val listItems = MutableLiveData<List<ListItem>>(emptyList())

    private val _refreshing = MutableLiveData(false)

    /** True while the overview is being fetched. */
    val refreshing: LiveData<Boolean> = _refreshing.readOnly()

    init {
        viewModelScope.launch {
            val profile = profileRepository.observeProfile().asFlow().onStart { emit(null) }
            combine(overview, profile) { overview, profile -> overview to profile }.collect { (overview, profile) ->
                listItems.value = rows(overview, profile)
            }
        }
        refresh()
    }

    /** Fetches the overview again; a failed fetch keeps the one shown. */
    fun refresh() {
        if (_refreshing.value == true) return
        _refreshing.value = true
        viewModelScope.launch {
            val result = eventRepository.fetchEventsOverview()
            result.data?.let { overview.value = it }
            result.error?.let { NetworkErrorReporter.instance.report(it) }
            _refreshing.value = false
        }
    }

    private fun rows(overview: EventsOverview?, profile: Profile?): List<ListItem> {
        // The prompt shows only when the profile is known to be public and not hidden.
        val prompt = if (profile?.isPrivate == false && profile.eventSettings?.isHidden == false) {
            listOf(PromptItem)
        } else {
            emptyList()
        }
        return if (overview != null) listOf(EventOverviewItems(overview)) + prompt else prompt
    }
}
