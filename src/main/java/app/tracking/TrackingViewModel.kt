package app.tracking

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import signals.Signal as EventStream
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.google.android.gms.maps.model.Circle
import app.event.display.GpsLiveTrackingSession
import app.repository.liveTrackingState
import app.util.common.AppUtils
import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.gps_tracking.LastGpsPassing
import app.combine.LiveDataCombiner
import mapper.LiveDataMapper
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import app.repository.GpsLiveTrackingRepository
import app.repository.ParticipantRepository
import app.repository.RaceRepository
import app.chart.RoleSelectionTracker
import app.passing.LiveTrackingSyncer
import app.passing.PassingTimeUploader

/**
 * Derives race, participant and tracking state from the selected value.
 */
class TrackingViewModel(
    val participantsRepository: ParticipantRepository,
    val raceRepository: RaceRepository,
    val gpsLiveTrackingRepository: GpsLiveTrackingRepository,
    val passingTimeUploader: PassingTimeUploader,
    val secondPassingTimeUploader: PassingTimeUploader,
    val thirdPassingTimeUploader: PassingTimeUploader,
    val liveTrackingSyncer: LiveTrackingSyncer,
    val secondLiveTrackingSyncer: LiveTrackingSyncer,
    val roleSelectionTracker: RoleSelectionTracker,
) : BaseViewModel() {
    var lastLocation: Location? = null
    var mapElement: Circle? = null
    var activeTask: Job? = null

    /** Whether the phone's location (GPS) is switched on; the tracking states carry it. */
    val baseLiveData = MutableLiveData(true)

    val selection: MutableLiveData<ParticipantSelection?>
    val raceLiveData: LiveData<Any?>
    val participantLiveData: LiveData<Any?>
    val mutableEvents: EventStream
    val events: EventStream
    val trackingState: LiveData<TrackingState?>
    val raceTrackingState: LiveData<TimerState?>
    val mutableParticipantUpdate: MutableLiveData<ParticipantUpdate>
    val participantUpdate: MutableLiveData<ParticipantUpdate>
    val participantUpdateState: LiveData<Any?>

    /**
     * Order matters: selection must exist before the sources map it. raceLiveData and
     * participantLiveData must be set before trackingState combines them, and trackingState before
     * raceTrackingState.
     */
    init {
        selection = MutableLiveData(null)
        val participantSource = selection.map<ParticipantSelection?, Long?>(LiveDataMapper(11))
        val raceSource = selection.map<ParticipantSelection?, Long?>(LiveDataMapper(12))
        val liveTrackingState = gpsLiveTrackingRepository.liveTrackingState()
        raceLiveData = raceSource.switchMap<Long?, Any?>(TrackingMapper(this, 0))
        participantLiveData =
            participantSource.switchMap<Long?, Any?>(TrackingMapper(this, 1)).distinctUntilChanged()
        mutableEvents = EventStream(3)
        // events is the same stream object as mutableEvents.
        events = mutableEvents
        trackingState = 
            LiveDataCombiner.combine(baseLiveData, participantLiveData, raceLiveData, liveTrackingState).map(
                TrackingMapper<TrackingState?>(this, 2),
            ).distinctUntilChanged()
        raceTrackingState =
            LiveDataCombiner.combinePair(raceLiveData, trackingState).map(LiveDataMapper<TimerState?>(13))
        mutableParticipantUpdate = MutableLiveData()
        // participantUpdate is the same object as mutableParticipantUpdate, which
        // ParticipantUpdateLoop posts to.
        participantUpdate = mutableParticipantUpdate
        participantUpdateState = participantUpdate.map(LiveDataMapper<Any?>(14))
    }

    // Registers a passing at the race's timing loop for the current participant
    fun registerLoopPassing(onComplete: () -> Unit) {
        // Returns without launching, and without calling onComplete, when the participant, race or
        // loop is null.
        val participant = participantLiveData.value as Participant?
        if (participant != null) {
            val race = raceLiveData.value as Race?
            if (race != null) {
                val loop = race.timingLoops.firstOrNull()
                if (loop != null) {
                    // Runs in viewModelScope, so the task is cancelled when the view model is
                    // cleared.
                    viewModelScope.launch(block = LoopPassingTask(this, participant, race, loop, onComplete))
                    return
                }
            }
        }
    }

    /** The phone's last location on the race map (set by the map's location callback). */
    var currentLocation: Location? = null
        set(value) {
            field = value
            lastLocation = value
            location.value = value
        }

    val location = MutableLiveData<Location?>()

    /** The job that starts the own tracking; the map cancels it when it pauses. */
    var locationJob: Job? = null

    val trackingMode: LiveData<TrackingState?> get() = trackingState
    val trackingEvents: EventStream get() = events
    val trackingStats: LiveData<TimerState?> get() = raceTrackingState

    /** Whether the phone tracks the own participant now (a started GPS session is stored). */
    val isTracking: LiveData<Boolean> = gpsLiveTrackingRepository.liveTrackingState().map { it?.state == GpsSessionState.Started }

    /**
     * Starts the own tracking again: the stored GPS session is started and GPS switched on for its
     * participant on the server; then the GPS service takes over and [stopMapUpdates] stops the
     * map's own location updates. Without a stored session nothing starts.
     */
    fun startLocationUpdates(stopMapUpdates: () -> Unit) {
        locationJob?.cancel()
        locationJob = viewModelScope.launch {
            val session = gpsLiveTrackingRepository.getSession() ?: return@launch
            liveTrackingSyncer.syncTracking(session.participantId)
            mutableEvents.sendEvent(TrackingEvent.StartGpsService)
            stopMapUpdates()
        }
    }

    /** The phone's GPS was switched on: the own tracking starts again. */
    fun handleGpsEnabled(stopMapUpdates: () -> Unit) {
        baseLiveData.value = true
        startLocationUpdates(stopMapUpdates)
    }

    /** Pauses the own tracking: the stored session is paused and GPS switched off on the server. */
    fun pauseTracking() {
        viewModelScope.launch {
            val session = gpsLiveTrackingRepository.getSession() ?: return@launch
            secondLiveTrackingSyncer.syncTracking(session.participantId)
        }
    }

    /**
     * Tracks [participant] in [race] from its passing of [loop] at [passingTime]: a new GPS session
     * of [type] replaces any stored one, GPS is switched on for the participant on the server and
     * the GPS service is asked for; then [onGpsTracking] runs.
     */
    suspend fun startGpsTracking(
        participant: Participant,
        race: Race,
        loop: TimingLoop,
        passingTime: ZonedDateTime,
        type: GpsTrackingService.Type,
        onGpsTracking: () -> Any?,
    ) {
        gpsLiveTrackingRepository.deleteAllSessions()
        gpsLiveTrackingRepository.saveSession(
            GpsLiveTrackingSession(
                id = AppUtils.toEpochMillis(AppUtils.currentUtcDateTime()),
                participantId = participant.id,
                race = race,
                lastPassing = LastGpsPassing(loop, passingTime, null),
                serviceType = type,
                state = GpsSessionState.Started,
            )
        )
        participantsRepository.updateGpsEnabled(participant.id, true)
        selection.value = ParticipantSelection(participant, race.id)
        mutableEvents.sendEvent(TrackingEvent.StartGpsService)
        onGpsTracking()
    }

    companion object {
        @JvmStatic
        fun launchPassingRegistration(
            viewModel: TrackingViewModel,
            participant: Participant,
            race: Race,
            loop: TimingLoop,
            time: ZonedDateTime,
            type: GpsTrackingService.Type,
            onComplete: () -> Unit,
        ) {
            // Same scope as registerLoopPassing, so cancellation follows the view model's
            // lifetime.
            viewModel.viewModelScope.launch(
                block = PassingRegistrationTask(loop, time, participant, race, type, viewModel, onComplete)
            )
        }
    }
}
