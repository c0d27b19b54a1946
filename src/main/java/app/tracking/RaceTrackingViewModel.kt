/*
 * Drives a race tracking map screen by turning a selected race id and participant id into LiveData
 * and Flow streams for the route, POIs, participants, progress and map markers. Most
 * race-dependent streams are switchMaps or maps hanging off selectedRaceId, so nothing
 * race-specific emits until saveRaceId sets it. Map UI state such as view mode, follow flag, map
 * options and the two tickers lives in private MutableStateFlows that are exposed read-only. User
 * actions write to these sources, and view mode and participant changes are also passed on to
 * trackingRepository. The init block reads navigation arguments, may flag the tracking intro, and
 * starts the background coroutines.
 */
package app.tracking

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import app.chart.OneTimeObserver
import app.chart.RoleSelectionTracker
import app.session.Clock.eventId as getClock
import clock.ClockSource as TrackingRepository
import app.livedata.combineLatest
import nu.veldezo.event_core.util.Logger
import app.map.MapOptions
import app.map.TrackingMapAction
import app.mapping.TrackingMapping
import app.preferences.AppPreferences
import app.repository.ClassificationRepository
import app.repository.LocationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.sync.SyncRepository
import app.util.debounce
import app.extensions.put
import app.error.ErrorEventSink
import extensions.readOnly
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import app.event.display.CurrentWeatherEntity
import app.event.display.RaceHighlight
import app.util.common.AppUtils
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType
import nu.veldezo.event_core.global.Feature
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

class RaceTrackingViewModel(
    handle: SavedStateHandle,
    val context: Context,
    val profileRepository: ProfileRepository,
    val participantsRepository: ParticipantRepository,
    val raceRepository: RaceRepository,
    val livePassingRepository: ClassificationRepository,
    val weatherRepository: LocationRepository,
    val trackingRepository: TrackingRepository,
    private val elevationRepository: SyncRepository,
    private val gpsRepository: RoleSelectionTracker,
) : BaseViewModel() {

    val autoSelect = true
    private val job = viewModelScope
    /**
     * Wall-clock milliseconds captured once, when the view model is constructed.
     */
    val startTime: Long = Date().time

    var participantJob: Job? = null
    var passingsJob: Job? = null
    var isMapInitialized = false
    var refreshJob: Job? = null
    var timeoutJob: Job? = null

    private val profile = profileRepository.observeProfile()
    /**
     * Set to true only in init, when the current getClock() value has not been recorded as having
     * shown the intro.
     */
    private val _showTrackingIntro = MutableLiveData(false)
    val showTrackingIntro = _showTrackingIntro.readOnly()
    val clock = ErrorEventSink<Boolean>(1)

    val participantIdSource = MutableLiveData<Long?>()
    /**
     * The same object as participantIdSource, retyped to read-only LiveData so callers cannot
     * write to it.
     */
    val selectedParticipantId: LiveData<Long?> = participantIdSource
    val raceIdSource = MutableLiveData<Long?>()

    /**
     * Mirrors selectedParticipantId through a mediator, so selectedParticipantInfo reads the
     * selection without being coupled to the mutable source.
     */
    private val trackedParticipantId = MediatorLiveData<Long?>().apply {
        val participantObserver = MediatorValueSetter(this, 0)
        addSource(selectedParticipantId, Observer(participantObserver))
    }

    val selectedRaceId = MutableLiveData<Long?>()
    /**
     * distinctUntilChanged stops equal race values from re-triggering the route, POI and progress
     * chains.
     */
    val race = selectedRaceId.switchMap(RaceTrackingTransform(this, 6)).distinctUntilChanged()
    val raceRoute = race.map(TrackingMapping(24))
    val markers = ArrayList<Any>()
    val selectedPoi = MutableLiveData<Poi?>()
    val poisVisible = MutableLiveData(true)
    /**
     * Re-evaluates whenever the POI toggle, the race's POI data or the selected POI changes, and
     * emits only when the result differs.
     */
    val visiblePois = combineLatest(
        poisVisible,
        combineLatest(
            selectedRaceId.switchMap(RaceTrackingTransform(this, 0)),
            race.map(TrackingMapping(16)),
        ).map(TrackingMapping(17)),
        selectedPoi,
    ).map(TrackingMapping(18)).distinctUntilChanged()

    private val _selectedMarker = MutableStateFlow<Any?>(null)
    val selectedMarker = _selectedMarker.asLiveData()
    /**
     * The first distinctUntilChanged keeps a repeated race id from restarting the participant
     * load. The second drops equal participant lists.
     */
    val raceParticipants = selectedRaceId.distinctUntilChanged()
        .switchMap(RaceTrackingTransform(this, 1))
        .distinctUntilChanged()
    private val _showParticipants = MutableStateFlow(true)
    val showParticipants = _showParticipants.asStateFlow()
    /**
     * Switches to a fresh source each time the participant list, the selected marker or the
     * participant visibility changes.
     */
    val visibleParticipants = combineLatest(raceParticipants, selectedMarker, _showParticipants.asLiveData())
        .switchMap(RaceTrackingTransform(this, 2))
    val selectedMarkerDetails = selectedMarker.map(TrackingMapping(19))
    val races = raceRepository.observeRaces().distinctUntilChanged()
    val raceLivePassings = selectedRaceId.switchMap(RaceTrackingTransform(this, 3))
    val markerCache = LinkedHashMap<Any, Any>()
    /**
     * Waits 300 ms without a new race or passings value before emitting, so bursts of passings
     * give one progress update. The result is exposed as a Flow.
     */
    val raceProgress = combineLatest(race, raceLivePassings)
        .map(TrackingMapping(21))
        .debounce(viewModelScope, 300L)
        .asFlow()
    val profileParticipation = combineLatest(profile, race).map(TrackingMapping(this))
    val selectedParticipantInfo = combineLatest(trackedParticipantId, selectedMarker, _showParticipants.asLiveData())
        .map(TrackingMapping(23))
    /**
     * Re-derives locations when either the participant list or the debounced progress changes.
     */
    val participantLocations = combineLatest(raceParticipants, raceProgress.asLiveData())
        .map(TrackingMapping(this, 4))

    private val _mapState = MutableStateFlow<Any?>(null)
    val mapState = _mapState.asStateFlow()
    private val _cameraUpdate = MutableStateFlow<Any?>(null)
    val cameraUpdate = _cameraUpdate.asStateFlow()
    private val _viewMode = MutableStateFlow(MapViewMode.TOP_DOWN)
    val viewMode = _viewMode.asStateFlow()
    private val mapOptions = MutableStateFlow(MapOptions())
    private val excludedParticipants = MutableStateFlow(emptyList<Any>())
    private val _followState = MutableStateFlow(true)
    val followState = _followState.asStateFlow()
    /**
     * Upstream runs only while the flow has collectors, and collectors see an empty list until the
     * first combined value arrives.
     */
    val mapParticipants = combineLatest(
        participantLocations,
        _showParticipants.asLiveData(),
        mapOptions.asLiveData(),
        excludedParticipants.asLiveData(),
    ).map(TrackingMapping(this, 5))
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList<Any>())

    /** The analytics the map screen reports its views and clicks to. */
    val analytics: RoleSelectionTracker get() = gpsRepository

    /**
     * Only retypes race. No value is checked or converted.
     */
    @Suppress("UNCHECKED_CAST")
    val selectedRace = race as LiveData<Race?>
    val isRaceSelected: LiveData<Boolean> = selectedRaceId.map { it != null }

    /** The race last picked on the map, kept while the map is paused. */
    val lastRaceId = MutableLiveData<Long?>()

    /** The view mode picked with the map's mode control. */
    val modeFlow = MutableLiveData<MapViewMode>()

    val weatherFlow = MutableStateFlow<CurrentWeatherEntity?>(null)

    /** The selected race's timing loops while its map is shown; the markers move along them. */
    val raceLoops = ArrayList<TimingLoop>()

    /** The race participants' positions as last moved on by [updateMarkers]. */
    val movingParticipants = MutableLiveData<List<ParticipantLocation>>(emptyList())

    /**
     * True while the race ticker is shown. openRaceTicker resets it to false after its delay.
     */
    private val _raceTicker = MutableStateFlow(false)
    val raceTicker = _raceTicker.asStateFlow()
    private val _highlightTicker = MutableStateFlow<RaceHighlight?>(null)
    val highlightTicker = _highlightTicker.asStateFlow()
    private var raceTickerJob: Job? = null
    private var highlightTickerJob: Job? = null

    /** Shows the race ticker for [durationMillis]. */
    fun openRaceTicker(durationMillis: Long) {
        // Cancelling the earlier timer stops an older delay from hiding the ticker early, so each
        // call restarts the full duration.
        raceTickerJob?.cancel()
        _raceTicker.value = true
        raceTickerJob = viewModelScope.launch {
            delay(durationMillis)
            _raceTicker.value = false
        }
    }

    /** Shows [highlight] in the highlight ticker for [durationMillis]. */
    fun openHighlightTicker(highlight: RaceHighlight, durationMillis: Long) {
        // Same restart rule as the race ticker. A newer highlight replaces the shown one and gets
        // its own full duration before the ticker is cleared to null.
        highlightTickerJob?.cancel()
        _highlightTicker.value = highlight
        highlightTickerJob = viewModelScope.launch {
            delay(durationMillis)
            _highlightTicker.value = null
        }
    }

    /** The map's type and layers as the user set them. */
    val mapOptionsState = mapOptions.asStateFlow()

    fun toggleParticipants() {
        // The flipped value reaches visibleParticipants, selectedParticipantInfo and
        // mapParticipants through their asLiveData views.
        _showParticipants.value = !_showParticipants.value
    }

    fun togglePois() {
        // A null value counts as hidden, so the first toggle from null makes POIs visible.
        poisVisible.value = poisVisible.value != true
    }

    fun setMapType(type: MapType) {
        // copy keeps the enabled features and changes only the map type.
        mapOptions.value = mapOptions.value.copy(mapType = type)
    }

    fun toggleFeature(feature: MapFeatures) {
        val features = mapOptions.value.features
        // Flips a single feature: it is removed if present and added otherwise. For example, with
        // {A, B}, toggling B gives {A} and toggling C gives {A, B, C}.
        mapOptions.value = mapOptions.value.copy(features = if (feature in features) features - feature else features + feature)
    }

    /** Moves the race participants on along the course with [loops], from their live passings. */
    fun updateMarkers(loops: List<TimingLoop>) {
        // Does nothing until race holds a Race value.
        val currentRace = race.value as? Race ?: return
        // A missing participant list becomes empty, and entries that are not Participant are
        // dropped.
        val participants = (raceParticipants.value as? List<*>).orEmpty().filterIsInstance<Participant>()
        val passings = (raceLivePassings.value as? List<*>).orEmpty()
        // Replaces the whole moving list on each call, placing participants on the race
        // coordinates and loops at the current UTC time.
        movingParticipants.value = ParticipantLocations.locate(
            participants,
            TrackingData(currentRace.coordinates(), loops, passings),
            AppUtils.currentUtcDateTime(),
        )
    }

    init{
        // A present but null argument throws. An absent one becomes -1, which is then turned into
        // null below.
        var participantId: Long? = if (handle.contains("participantId")) {
            handle.get<Long>("participantId")
                ?: throw IllegalArgumentException("Argument \"participantId\" of type long does not support null values")
        } else {
            -1L
        }
        var raceId: Long? = if (handle.contains("raceId")) {
            handle.get<Long>("raceId")
                ?: throw IllegalArgumentException("Argument \"raceId\" of type long does not support null values")
        } else {
            -1L
        }
        // isFromTile is only checked for a null value here and is not kept.
        if (handle.contains("isFromTile") && handle.get<Boolean>("isFromTile") == null) {
            throw IllegalArgumentException("Argument \"isFromTile\" of type boolean does not support null values")
        }
        if (raceId == -1L) raceId = null
        if (participantId == -1L) participantId = null

        // Both this launch and the weather fetch run in viewModelScope, so they end when the view
        // model is cleared.
        job.launch { checkProfileCoroutine() }

        if (Feature.WEATHER.isEnabled) job.launch { WeatherFetcher(this@RaceTrackingViewModel).fetch() }

        //Show tracking help
        if ((!Feature.ROUTE.isEnabled) || (Feature.LIVE_TRACKING.isEnabled)) {
            // The intro is flagged only when route is off or live tracking is on, and only once
            // per getClock() value. The updated list is saved semicolon-joined under
            // "tracking_intro_shown".
            val shownEvents = AppPreferences.trackingHelpShownEvents.toMutableList()
            if (!shownEvents.contains(getClock())) {
                shownEvents.add(getClock())
                AppPreferences.defaultPreferences.edit {
                    put("tracking_intro_shown" to shownEvents.joinToString(";"))
                }
                _showTrackingIntro.value = true
            }
        }

        // The race is selected before the participant, so race-dependent streams already have an
        // id when chase mode starts.
        if (raceId != null) saveRaceId(raceId)
        if (participantId != null) trackParticipantWithChaseModeForMarkerClick(participantId)

        refreshJob?.cancel()
        // pollRaceMarkers receives the launched coroutine's scope, and onCleared cancels this job.
        refreshJob = job.launch {
            pollRaceMarkers(this)
        }
        raceParticipants.observeForever(OneTimeObserver(2, TrackingMapAction(2, this), raceParticipants))
    }

    override fun onCleared() {
        refreshJob?.cancel()
        refreshJob = null
    }

    fun selectPoi(poi: Poi?) {
        selectedPoi.value = poi
    }

    fun saveRaceId(id: Long) {
        // Only ids of 0 or more are accepted. The id is written to preferences and to
        // selectedRaceId, which feeds every race-dependent stream.
        if (id > -1L){
            AppPreferences.selectedRaceId = id
            selectedRaceId.value = id
        }
    }

    fun setParticipant(id: Long?) {
        // The check uses the raw id before -1 is mapped to null. Passing -1 while nothing is
        // selected therefore still reaches the repository with null.
        if (id == selectedParticipantId.value)
            return
        val participantId = if (id == -1L) null else id
        trackingRepository.setTrackedParticipant(participantId)
        participantIdSource.value = if (id == -1L) null else id
    }

    fun trackParticipantWithChaseModeForMarkerClick(id: Long?) {
        Logger.log("trackParticipantWithChaseModeForMarkerClick: $id")
        // Both null and -1 leave every state untouched.
        val participantId = if (id == -1L) null else id
        if(participantId != null){
            this.participantIdSource.value = participantId
            val viewMode = MapViewMode.CHASE
            // The CHASE mode is emitted here and again in setViewMode. Only the second path
            // informs trackingRepository, before the participant is followed.
            _viewMode.tryEmit(viewMode)
            setViewMode(viewMode)
            trackingRepository.followParticipant(participantId)
        }
    }

    fun setViewMode(mode: MapViewMode){
        _viewMode.value = mode
        trackingRepository.setViewMode(mode)
    }

    companion object {
        /**
         * Returns null for an empty list. Otherwise it returns the loop after the passing's loop,
         * clamped to the last loop.
         */
        fun findNextTimingLoop(timingLoops: List<TimingLoop>, passing: LivePassing): TimingLoop? =
            //find the current loop and select and return the next
            if (timingLoops.isEmpty()) null
            else {
                // indexOfFirst gives -1 when the loop is not found, so the result is index 0. With
                // loops [A, B, C], a passing at B gives C, at C gives min(3, 2), which is C, and
                // an unknown loop gives A.
                val nextLoop = timingLoops.indexOfFirst { it.id == passing.timingLoop.id } + 1
                timingLoops[kotlin.math.min(nextLoop, timingLoops.lastIndex)]
            }
    }


}
