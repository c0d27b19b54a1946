package app.participant

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import clock.ClockSource as MapSupportHolder
import app.util.common.BaseViewModel
import app.common.SharedTransforms
import app.event.LiveEvent
import app.livedata.combineFour
import app.livedata.combinePair
import app.model.ParticipantMarker
import app.tracking.ParticipantPassingInfo
import app.api.PaymentsApi as InAppPaymentsApi
import app.repository.ClassificationRepository as LivePassingRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.chart.RoleSelectionTracker
import app.util.debounce
import app.util2.AppUtils
import com.google.android.gms.internal.measurement.q1_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.tracking.MapViewMode

class ParticipantDetailViewModel(
    handle: SavedStateHandle,
    val application: Application,
    val profileRepository: ProfileRepository,
    val participantsRepository: ParticipantRepository,
    val roleSelectionTracker: RoleSelectionTracker,
    val inAppPaymentsApi: InAppPaymentsApi,
    val livePassingRepository: LivePassingRepository,
    val raceRepository: RaceRepository,
    val mapController: MapSupportHolder
) : BaseViewModel() {

    var refreshJob: Job? = null
    var updateJob: Job? = null

    val args: ParticipantDetailArgs
    val participantId: Long

    /**
     * Initializers run in declaration order, so participantId must be set here before the
     * properties below read it.
     */
    init {
        // A missing or null participantId throws IllegalArgumentException and the view model is
        // never built.
        if (!handle.contains("participantId")) {
            throw IllegalArgumentException("Required argument \"participantId\" is missing and does not have an android:defaultValue")
        }
        val id = handle.get<Long>("participantId")
            ?: throw IllegalArgumentException("Argument \"participantId\" of type long does not support null values")
        args = ParticipantDetailArgs(id)
        participantId = id
    }

    val profileLiveData = profileRepository.profileLiveData()

    /**
     * distinctUntilChanged keeps the switchMaps below from restarting when an equal participant is
     * re-emitted.
     */
    val participantLiveData: LiveData<Participant?> =
        participantsRepository.participantLiveData(participantId).distinctUntilChanged()

    val participantNameLiveData =
        participantLiveData.switchMap(ParticipantDetailTransform(this, 0)).distinctUntilChanged()

    /**
     * switchMap restarts the countdown source whenever the participant changes.
     */
    val countdownLiveData = participantLiveData.switchMap(ParticipantDetailTransform(this, 1))

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    val followingLiveData = participantLiveData.switchMap(ParticipantDetailTransform(this, 2))

    val participantFollowingLiveData = combinePair(participantLiveData, followingLiveData)

    private val livePassings = livePassingRepository.livePassings(participantId)

    private val _selectedItem = MutableStateFlow<Any?>(null)
    val selectedItem = _selectedItem.asStateFlow()

    init {
        ArrayList<Any?>()
    }

    /**
     * Passing info is rebuilt whenever any of the four sources changes, including the selected
     * item.
     */
    val liveStateLiveData: LiveData<ParticipantPassingInfo> = combineFour(
        livePassings,
        participantLiveData,
        followingLiveData,
        selectedItem.asLiveData()
    ).map(ParticipantDetailTransform(this, 3))

    /** Map markers for the participant's current position */
    val markersFlow = liveStateLiveData.asFlow().map { createMarkers(it) }

    val ownershipLiveData = combinePair(
        participantLiveData,
        combinePair(profileLiveData, participantLiveData).map(ParticipantDetailTransform(this, 4))
    )

    val profileStateLiveData = profileLiveData.map(SharedTransforms(26))

    private val _createProfileEvent = LiveEvent<Boolean>(3)
    val createProfileEvent: LiveEvent<Boolean> = _createProfileEvent

    private val _openParticipantEvent = LiveEvent<Boolean>(3)
    val openParticipantEvent: LiveEvent<Boolean> = _openParticipantEvent

    private val _loginRequiredEvent = LiveEvent<Boolean>(3)
    val loginRequiredEvent: LiveEvent<Boolean> = _loginRequiredEvent

    private val _claimEvent = LiveEvent<Boolean>(3)
    val claimEvent: LiveEvent<Boolean> = _claimEvent

    val closeEvent = LiveEvent<Boolean>(3)

    val cache = LinkedHashMap<Any?, Any?>()

    /**
     * Changes to the selection and passings within 300 ms collapse into one emission.
     */
    val debouncedPassingsFlow = debounce(
        combinePair(selectedItem.asLiveData(), livePassings).map(SharedTransforms(27)),
        viewModelScope,
        300L
    ).asFlow()

    val detailLiveData = participantLiveData.map(ParticipantDetailTransform(this, 5))

    var livePassingJob: Job? = null

    /**
     * This block comes after every property, so the jobs it launches read fields that are already
     * initialised.
     */
    init {
        mapController.setMapViewMode(MapViewMode.CHASE)
        viewModelScope.launch { observeLiveState() }
        viewModelScope.launch { loadParticipant(participantId) }
        // The field holds the polling job, so only one poll is started.
        if (livePassingJob == null) {
            livePassingJob = viewModelScope.launch { pollLivePassing() }
        }
    }

    private suspend fun createMarkers(info: ParticipantPassingInfo): List<ParticipantMarker> {
        val participant = info.participant
        // With no known position, no marker is drawn.
        val position = info.position ?: return emptyList()
        val bearing = position.bearing
        val drawable = q1_2.n(participant, application, AppUtils.primaryColor(), 8.0f)
        // There is always exactly one marker, keyed by participant id and rotated by the
        // position's bearing.
        return listOf(ParticipantMarker(participant.id, drawable, participant.markerLabel(), bearing, 0.0))
    }
}
