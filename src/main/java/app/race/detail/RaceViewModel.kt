package app.race.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.camera.core.c_2
import androidx.camera.core.impl.utils.executor.g_2
import androidx.navigation.NavDirections
import app.event.display.RaceHighlight
import app.repository.RaceRefresh
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.measurement.internal.C1_2
import app.analytics.AnalyticsParams
import app.session.Clock
import extensions.LiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.RaceMapDirections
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
import nu.veldezo.event_core.data.model.TimetableItem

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

    /**
     * The timetable of the race in [refreshTrigger] as stored (empty until it is fetched), in the
     * server's order; missing entries are left out.
     */
    val timetable: LiveData<List<TimetableItem>> = refreshTrigger.switchMap { raceId ->
        timetableRepository.observeTimetable(raceId).map { cache -> cache?.items.orEmpty().filterNotNull() }
    }

    /**
     * Whether the map is shown: once the highlights are loaded, only when the race has a route or
     * highlights to show on it.
     */
    val showMapButton: LiveData<Boolean> = poiCacheFlow.filterNotNull().map { action ->
        val highlights = action.raceHighlights
        highlights != null && (highlights.race.coordinates().isNotEmpty() || highlights.highlights.isNotEmpty())
    }.asLiveData()

    private val navigation = MutableLiveData<LiveEvent<NavDirections>>()

    /**
     * The screens to open, each once.
     */
    val raceViewAction: LiveData<LiveEvent<NavDirections>> = navigation

    /**
     * The races of the event, to choose the race whose timetable is shown.
     */
    val races: LiveData<List<Race>> = raceRepository.observeRaces()

    /**
     * Whether the choice of race is open.
     */
    val raceTypeSelectionOpen = MutableStateFlow(false)

    /**
     * What the ticker over the map shows (the race or one of its highlights), null while hidden.
     */
    val ticker = MutableStateFlow<RaceHighlight?>(null)
    private var tickerJob: Job? = null

    /**
     * The highlights drawn on the map and the part of the map in view (null until the map is idle).
     */
    val mapHighlights = MutableStateFlow<List<RaceHighlight>>(emptyList())
    val visibleBounds = MutableStateFlow<LatLngBounds?>(null)

    /**
     * The highlights in the feed: those drawn on the map that lie in view (all of them until the
     * map reports what is in view); a highlight without a coordinate is always listed.
     */
    val feedHighlights: StateFlow<List<RaceHighlight>> =
        combine(mapHighlights, visibleBounds) { highlights, bounds ->
            if (bounds == null) highlights else highlights.filter { it.coordinate == null || bounds.contains(it.coordinate) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Fetches the points of interest of the race (the stored ones answer when that fails) and
     * publishes the race with its highlights; the race is fetched when it is not stored. Nothing is
     * published when the race cannot be had.
     */
    suspend fun loadHighlights(raceId: Long) {
        raceRepository.poiCache(raceId)
        val race = raceRepository.raceDao.findRaceById(raceId)
            ?: g_2.t(g_2.i(RaceRefresh(raceRepository, raceId)))
            ?: return
        loadPois(race)
    }

    /**
     * Shows the race (its name and distance) in the ticker for [durationMillis].
     */
    fun openRaceTicker(durationMillis: Long) {
        val race = raceDetails.value ?: return
        showTicker(RaceHighlight(race.name, c_2.u(race.distance, context), null, 0.0), durationMillis)
    }

    /**
     * Shows [highlight] in the ticker for [durationMillis].
     */
    fun openHighlightTicker(highlight: RaceHighlight, durationMillis: Long) {
        showTicker(highlight, durationMillis)
    }

    private fun showTicker(content: RaceHighlight, durationMillis: Long) {
        tickerJob?.cancel()
        ticker.value = content
        tickerJob = viewModelScope.launch {
            delay(durationMillis)
            ticker.value = null
        }
    }

    fun updateVisibleBounds(bounds: LatLngBounds) {
        visibleBounds.value = bounds
    }

    fun updateHighlights(highlights: List<RaceHighlight>) {
        mapHighlights.value = highlights
    }

    /**
     * Opens the choice of race, with the event's races fetched again (the stored ones show
     * meanwhile, and stay when the fetch fails).
     */
    fun openRaceTypeSelection() {
        raceTypeSelectionOpen.value = true
        viewModelScope.launch { raceRepository.refreshRaces() }
    }

    fun closeRaceTypeSelection() {
        raceTypeSelectionOpen.value = false
    }

    /**
     * Shows the timetable and highlights of [race] instead, fetching both.
     */
    fun selectRace(race: Race) {
        raceTypeSelectionOpen.value = false
        if (refreshTrigger.value == race.id) return
        refreshTrigger.value = race.id
        viewModelScope.launch { syncTimetable(race.id) }
        viewModelScope.launch { loadHighlights(race.id) }
    }

    /**
     * Opens the map of the race shown, after reporting the click.
     */
    fun openRaceMap() {
        val raceId = refreshTrigger.value ?: return
        dataSource.tracker.track(C1_2("timetable_click_show_map", AnalyticsParams(Clock.eventName(), raceId)))
        navigation.value = LiveEvent(RaceMapDirections.toRaceMap(raceId = raceId))
    }
}
