/*
 * Holds the state of the race tracking screen and starts its background work. The constructor
 * reads an optional race id from saved state and wires LiveData and StateFlow chains off
 * selectedRace and mapState. It then launches the loader, plus the weather updater when that
 * feature is on, records the intro as shown for the current event and finally selects the initial
 * race. The listener classes in this package run as coroutine bodies on viewModelScope and write
 * back into its public mutable fields, such as mapState, mutableWeather and initialized.
 */
package app.route.listeners

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import android.location.Location
import app.event.display.RaceHighlight
import nu.veldezo.event_core.data.model.Poi
import nu.veldezo.event_core.feature.tracking.MapType
import app.combine.LiveDataCombiner as LiveDataCombine
import mappers.TrackingMappers
import models.Loaded
import app.event.display.CurrentWeatherEntity as Weather
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.global.Feature
import app.preferences.AppPreferences
import app.repository.ParticipantRepository as ParticipantsRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.repository.LocationRepository as WeatherRepository
import app.session.Clock as EventSession
import signals.Signal
import app.chart.RoleSelectionTracker as Tracker
import utils.ViewUtils as Extensions
import app.util.common.BaseViewModel

class TrackingViewModel(
    handle: SavedStateHandle,
    val context: Context,
    val profileRepository: ProfileRepository,
    val participantsRepository: ParticipantsRepository,
    val raceRepository: RaceRepository,
    val weatherRepository: WeatherRepository,
    val tracker: Tracker
) : BaseViewModel() {
    /**
     * Set to true by TrackingMapLoader once it has built the map state.
     */
    var initialized = false
    var job: Job? = null
    val isAvailable = true
    /**
     * Assigned viewModelScope in init, so it is cancelled together with the view model.
     */
    val scope: CoroutineScope
    /**
     * Wall-clock milliseconds at construction time.
     */
    val createdAt: Long
    val showTrackingIntro: LiveData<Boolean>
    /**
     * mutableSignal and signal refer to the same Signal object.
     */
    val mutableSignal: Signal
    val signal: Signal

    /**
     * The current selected race
     */
    val selectedRace: MutableLiveData<Long>
    /**
     * Follows selectedRace through TrackingSources(this, 0) and drops consecutive equal values.
     */
    val race: LiveData<Any?>
    val raceInfo: LiveData<Any?>
    val pendingEvents: ArrayList<Any?>
    val overlay: MutableLiveData<Any?>
    val controlsVisible: MutableLiveData<Boolean>
    val showControls: LiveData<Any?>
    /**
     * Null until TrackingMapLoader publishes a Loaded map; mapStateData and mapUpdates are
     * LiveData views derived from it.
     */
    val mapState: MutableStateFlow<Loaded?>
    val mapStateData: LiveData<Loaded?>
    val mapUpdates: LiveData<Any?>
    val races: LiveData<List<Race>>
    /**
     * Stays null until WeatherUpdater gets a non-null result; it is exposed read-only as weather.
     */
    val mutableWeather: MutableStateFlow<Weather?>
    val weather: StateFlow<Weather?>
    val mutableSelection: MutableStateFlow<Any?>
    val selection: StateFlow<Any?>

    /**
     * Map view mode
     */
    val mapViewMode: MutableStateFlow<MapViewMode>
    val mapViewModeFlow: StateFlow<MapViewMode>

    /**
     * Properties declared below this block, such as mapType and the ticker flows, are not yet
     * initialized while it runs, so code started here must not touch them before its first
     * suspension.
     */
    init {
        // Read selected race from saved state
        var raceId: Long? = if (handle.contains("raceId")) {
            // A key that is present but holds null is rejected, while a missing key gives -1,
            // which is then turned into null so that no race is selected.
            handle.get<Long>("raceId")
                ?: throw IllegalArgumentException("Argument \"raceId\" of type long does not support null values")
        } else {
            -1L
        }
        scope = viewModelScope
        createdAt = Date().time
        if (raceId == -1L) {
            raceId = null
        }
        val showTrackingIntroData = MutableLiveData(false)
        showTrackingIntro = Extensions.readOnly(showTrackingIntroData)
        mutableSignal = Signal(1)
        signal = mutableSignal
        selectedRace = MutableLiveData()
        race = selectedRace.switchMap(TrackingSources(this, 0)).distinctUntilChanged()
        raceInfo = race.map(TrackingMappers(13))
        pendingEvents = ArrayList()
        overlay = MutableLiveData()
        controlsVisible = MutableLiveData(true)
        // Combines three sources: the controlsVisible flag, a pair made from TrackingSources(this,
        // 1) on the selected race and a mapping of race, and the overlay; TrackingMappers(16)
        // reduces them to one value, emitted only when it changes.
        showControls = LiveDataCombine.combineThree(
            controlsVisible,
            LiveDataCombine.combinePair(
                selectedRace.switchMap(TrackingSources(this, 1)),
                race.map(TrackingMappers(14))
            ).map(TrackingMappers(15)),
            overlay
        ).map(TrackingMappers(16)).distinctUntilChanged()
        mapState = MutableStateFlow(null)
        mapStateData = mapState.asLiveData()
        mapUpdates = mapStateData.map(TrackingMappers(17))
        races = raceRepository.races().distinctUntilChanged()
        mutableWeather = MutableStateFlow(null)
        weather = mutableWeather.asStateFlow()
        mutableSelection = MutableStateFlow(null)
        selection = mutableSelection.asStateFlow()
        mapViewMode = MutableStateFlow(MapViewMode.TOP_DOWN)
        mapViewModeFlow = mapViewMode.asStateFlow()

        // viewModelScope dispatches immediately on the main thread, so the loader may start
        // running before the constructor returns; every field declared above is already assigned
        // at this point.
        viewModelScope.launch(block = TrackingLoader(this))
        if (Feature.WEATHER.isEnabled) {
            viewModelScope.launch(block = WeatherUpdater(this))
        }

        // Show the tracking intro only once per event
        val shownIds = AppPreferences.introShownEventIds().toMutableList()
        if (!shownIds.contains(EventSession.eventId())) {
            shownIds.add(EventSession.eventId())
            val editor = AppPreferences.defaultPreferences.edit()
            Extensions.put(editor, "tracking_intro_shown" to shownIds.joinToString(";"))
            editor.apply()
            showTrackingIntroData.value = true
        }

        // Start with initial selected race
        if (raceId != null) {
            selectRace(raceId)
        }
    }

    /** The analytics the route map reports its views to. */
    val analyticsManager: Tracker get() = tracker

    /**
     * Starts with the standard map type.
     */
    val mapType = MutableLiveData(MapType.STANDARD)

    /** The phone's locations the map follows while it is not top-down. */
    val locationEvent = MutableLiveData<Location>()

    /** Whether the phone's location is shown on the map. */
    val myLocationEnabled = MutableLiveData<Boolean>()

    /** The point of interest picked in the race sheet (null: none). */
    val selectedPoi = MutableLiveData<Poi?>()

    /**
     * True while the race ticker is shown; raceTickerJob holds the pending coroutine that hides
     * it.
     */
    private val _raceTicker = MutableStateFlow(false)
    private var raceTickerJob: Job? = null
    val raceTicker: StateFlow<Boolean> = _raceTicker.asStateFlow()
    private val _highlightTicker = MutableStateFlow<RaceHighlight?>(null)
    val highlightTicker: StateFlow<RaceHighlight?> = _highlightTicker.asStateFlow()

    /** Fetches the event's races, and the selected race, again. */
    fun refreshData() {
        // The two refreshes run as independent coroutines with no order between them; the race
        // download is started only when a race is selected.
        viewModelScope.launch(block = RaceRefresher(this))
        selectedRace.value?.let { viewModelScope.launch(block = RaceDownloader(this, it)) }
    }

    /** Fetches the user's profile again, when signed in. */
    fun refreshProfile() {
        viewModelScope.launch(block = ProfileRefresher(this))
    }

    fun setMapViewMode(mode: MapViewMode) {
        mapViewMode.value = mode
    }

    /** Shows the race ticker for [durationMillis]. */
    fun openRaceTicker(durationMillis: Long) {
        _raceTicker.value = true
        // Cancelling the previous hide job restarts the timer: opening at 0 ms for 5000 and again
        // at 3000 ms for 5000 keeps the ticker shown until 8000 ms.
        raceTickerJob?.cancel()
        raceTickerJob = viewModelScope.launch {
            delay(durationMillis)
            _raceTicker.value = false
        }
    }

    /** Shows [highlight] in the highlight ticker for [durationMillis]. */
    fun openHighlightTicker(highlight: RaceHighlight, durationMillis: Long) {
        _highlightTicker.value = highlight
        // This hide job is never cancelled; the equality check stops it from clearing a newer
        // highlight. For example, A shown at 0 for 5000 and B at 2000 for 5000: at 5000 A's job
        // sees B and leaves it, and B is cleared at 7000.
        viewModelScope.launch {
            delay(durationMillis)
            if (_highlightTicker.value == highlight) _highlightTicker.value = null
        }
    }

    /**
     * Select a new race to display
     */
    fun selectRace(raceId: Long) {
        // Ids of -1 and below are ignored, leaving both the stored preference and the selection
        // unchanged; otherwise the id is saved before the LiveData is set, and setting value needs
        // the main thread.
        if (raceId > -1L) {
            AppPreferences.saveSelectedRace(raceId)
            selectedRace.value = raceId
        }
    }
}
