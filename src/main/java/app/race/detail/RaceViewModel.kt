package app.race.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.repository.RaceRepository
import app.repository.TimetableRepository
import app.chart.RoleSelectionTracker
import app.event.display.StartRacePreviewAction
import app.util.common.BaseViewModel
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race

class RaceViewModel(
    val context: Context,
    val raceRepository: RaceRepository,
    val timetableRepository: TimetableRepository,
    val dataSource: RoleSelectionTracker,
) : BaseViewModel() {

    /**
     * Holds the race id; every value derived from raceDetails follows it through switchMap.
     */
    val refreshTrigger = MutableLiveData<Long>()

    /**
     * Global loading state.
     */
    val loadingState = MutableLiveData(true)
    /**
     * Read-only view of loadingState, which starts as true.
     */
    val isLoading: LiveData<Boolean> = loadingState

    /**
     * The details for the current [Race].
     */
    val raceDetails: LiveData<Race?> = refreshTrigger.switchMap { raceId ->
        raceRepository.getRace(raceId)
    }

    /**
     * Null while no race is loaded.
     */
    val raceName = raceDetails.map { it?.name }
    val raceDistance = raceDetails.map { it?.distance }

    val timetableState = raceDetails.map { race ->
        timetableRepository.getTimetableState(race)
    }

    /**
     * Null until loadPois publishes the first preview.
     */
    val poiCacheFlow = MutableStateFlow<StartRacePreviewAction?>(null)
    val poiCacheLiveData = poiCacheFlow.asLiveData()

    /**
     * Null until a selection is made; either side of the pair may be null.
     */
    val selectedFlow = MutableStateFlow<Pair<UUID?, Participant?>?>(null)
    val selectedSource = selectedFlow.asStateFlow()

}
