package app.compare

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.repository.ParticipantRepository
import app.util.common.BaseViewModel
import items.ChartData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.global.Feature

/**
 * Comparing with the participants the user follows: [entries] are the followed participants, one
 * of them may be the [selection], and [detail] is the chart data shown. Each new list of entries
 * clears the selection (what EventsCollector does with EventActionHandler's kind 0).
 * AvatarLoadingJob(this, application) fills [detail]; it waits for its chart series
 * (ShopProductService), which the code does not give.
 */
class CompareViewModel(
    handle: SavedStateHandle,
    val application: Application,
    val participantRepository: ParticipantRepository,
) : BaseViewModel() {

    /** The followed participants, as stored. */
    val entries: Flow<List<Participant>> = participantRepository.observeFollowing().asFlow()

    /** The participant picked from the entries, null when none is. */
    val selection = MutableStateFlow<Participant?>(null)

    /** Whether the race replay is on for the event (the paid plan's feature). */
    val replayFeature: Boolean
        get() = Feature.TRACX_PLUS.isEnabled

    /** The charts' data, null until it is built. */
    val detail = MutableStateFlow<ChartData?>(null)

    init {
        viewModelScope.launch {
            entries.collect { selection.update { null } }
        }
    }
}
