package app.tracking

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.util.common.BaseViewModel
import event.EventStream
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import livedata.LiveDataCombiner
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
    var mapElement: com.google.android.gms.maps.model.e_2? = null
    var activeTask: ye.q0_2? = null

    val selection: androidx.lifecycle.Z_2
    val raceLiveData: androidx.lifecycle.Y_2
    val participantLiveData: androidx.lifecycle.Y_2
    val mutableEvents: EventStream
    val events: EventStream
    val trackingState: androidx.lifecycle.Y_2
    val raceTrackingState: androidx.lifecycle.Y_2
    val mutableParticipantUpdate: androidx.lifecycle.Z_2
    val participantUpdate: androidx.lifecycle.Z_2
    val participantUpdateState: androidx.lifecycle.Y_2

    /**
     * Order matters: selection must exist before the sources map it. raceLiveData and
     * participantLiveData must be set before trackingState combines them, and trackingState before
     * raceTrackingState.
     */
    init {
        selection = androidx.lifecycle.Z_2(null)
        val participantSource = androidx.lifecycle.t0_2.n(selection, LiveDataMapper(11))
        val raceSource = androidx.lifecycle.t0_2.n(selection, LiveDataMapper(12))
        val liveTrackingState = gpsLiveTrackingRepository.liveTrackingState()
        raceLiveData = androidx.lifecycle.t0_2.t(raceSource, TrackingMapper(this, 0))
        participantLiveData =
            androidx.lifecycle.t0_2.f(androidx.lifecycle.t0_2.t(participantSource, TrackingMapper(this, 1)))
        mutableEvents = EventStream(3)
        // events is the same stream object as mutableEvents.
        events = mutableEvents
        trackingState = androidx.lifecycle.t0_2.f(
            androidx.lifecycle.t0_2.n(
                LiveDataCombiner.combine(baseLiveData, participantLiveData, raceLiveData, liveTrackingState),
                TrackingMapper(this, 2),
            )
        )
        raceTrackingState =
            androidx.lifecycle.t0_2.n(LiveDataCombiner.combinePair(raceLiveData, trackingState), LiveDataMapper(13))
        mutableParticipantUpdate = androidx.lifecycle.Z_2()
        // participantUpdate is the same object as mutableParticipantUpdate, which
        // ParticipantUpdateLoop posts to.
        participantUpdate = mutableParticipantUpdate
        participantUpdateState = androidx.lifecycle.t0_2.n(participantUpdate, LiveDataMapper(14))
    }

    // Registers a passing at the race's timing loop for the current participant
    fun registerLoopPassing(onComplete: () -> Unit) {
        // Returns without launching, and without calling onComplete, when the participant, race or
        // loop is null.
        val participant = participantLiveData.d() as Participant?
        if (participant != null) {
            val race = raceLiveData.d() as Race?
            if (race != null) {
                val loop = Xc.o_2.d0(race.timingLoops) as TimingLoop?
                if (loop != null) {
                    // Runs in viewModelScope, so the task is cancelled when the view model is
                    // cleared.
                    viewModelScope.launch(block = LoopPassingTask(this, participant, race, loop, onComplete))
                    return
                }
            }
        }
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
