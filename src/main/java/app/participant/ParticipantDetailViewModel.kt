package app.participant

import android.app.Application
import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.liveData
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
import app.error.ErrorEventSink
import app.event.display.ParticipantMellaRelStats
import app.event.display.ParticipantPosition
import app.event.display.ParticipantStat
import app.repository.ParticipantListSync
import app.repository.ParticipantSync
import com.google.android.gms.maps.model.LatLng
import events.tracx.jungfraumarathon.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import app.event.display.ProfileStateType
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.MellaRelStatsItem
import nu.veldezo.event_core.data.model.Split
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.RaceState
import app.api.PaymentsApi as InAppPaymentsApi
import app.repository.ClassificationRepository as LivePassingRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.RaceRepository
import app.chart.RoleSelectionTracker
import app.util.debounce
import app.util.common.AppUtils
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

    val participantNameLiveData: LiveData<String?> =
        participantLiveData.switchMap(ParticipantDetailTransform<Participant?, LiveData<String?>>(this, 0)).distinctUntilChanged()

    /**
     * switchMap restarts the countdown source whenever the participant changes.
     */
    val countdownLiveData: LiveData<Duration?> = participantLiveData.switchMap(ParticipantDetailTransform(this, 1))

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    val followingLiveData: LiveData<Boolean> = participantLiveData.switchMap(ParticipantDetailTransform(this, 2))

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

    val ownershipLiveData: LiveData<Pair<Participant?, Boolean?>> = combinePair(
        participantLiveData,
        combinePair(profileLiveData, participantLiveData).map(ParticipantDetailTransform(this, 4))
    )

    val profileStateLiveData: LiveData<ProfileStateType> = profileLiveData.map(SharedTransforms(26))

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
    val debouncedPassingsFlow: Flow<List<LivePassing>> = debounce(
        combinePair(selectedItem.asLiveData(), livePassings).map(SharedTransforms<Pair<Any?, List<LivePassing>?>, List<LivePassing>>(27)),
        viewModelScope,
        300L
    ).asFlow()

    val detailLiveData: LiveData<List<Split>> = participantLiveData.map(ParticipantDetailTransform(this, 5))

    // What the participant detail screens read.

    /** The participant's race, as stored. */
    val raceLiveData: LiveData<Race?> = participantLiveData.switchMap { raceRepository.getRace(it?.raceId ?: -1L) }

    /** The analytics the screens log to. */
    val analytics: RoleSelectionTracker
        get() = roleSelectionTracker

    /** The participant shown (the stored one). */
    val participant: LiveData<Participant?>
        get() = participantLiveData

    /** Opens the participant's profile (the same event as [openParticipantEvent]). */
    val openProfileEvent: LiveEvent<Boolean>
        get() = openParticipantEvent

    /** Where the participant is on its course, once known. */
    val location: LiveData<LatLng> = MediatorLiveData<LatLng>().apply {
        addSource(liveStateLiveData) { info -> info?.position?.latLng?.let { value = it } }
    }

    /** How far the participant has come, in percent. */
    val progress: LiveData<Int> = participantLiveData.map { it?.progress()?.percentage() ?: 0 }

    /** Whether the user follows the participant. */
    val isFollowed: LiveData<Boolean> = participantLiveData.map { it?.isFollowing == true }

    /** Whether a follow is being stored (the follow button waits for it). */
    val followInProgress = MutableLiveData(false)

    /** The follow button takes clicks: not while a follow is stored, nor for the user's own participant. */
    val followButtonEnabled: LiveData<Boolean> =
        combinePair(followInProgress, ownershipLiveData).map { (busy, owned) -> busy != true && owned?.second != true }

    private val _isLoading = MutableLiveData(true)

    /** Whether the participant is being fetched (the map waits for it). */
    val isLoading: MutableLiveData<Boolean> = _isLoading

    /** The sheet closes: the participant can neither be fetched nor is it stored. */
    val dismissEvent = ErrorEventSink<Unit>(0)

    /** The screen is asked to follow a participant. */
    val followEvent = ErrorEventSink<Participant>(0)

    /** A follow of the participant is stored (it became followed or stopped being followed). */
    val followFinishedEvent = ErrorEventSink<Unit>(0)

    private var lastFollowing: Boolean? = null

    /**
     * The participant, once it finished its race, with its id (the finished dialog opens for it).
     */
    val participantHasFinished: LiveData<Pair<Participant, Long>> = MediatorLiveData<Pair<Participant, Long>>().apply {
        addSource(participantLiveData) { participant ->
            if (participant?.state == ParticipantState.FINISHED && value?.first?.id != participant.id) {
                value = participant to participant.id
            }
            val following = participant?.isFollowing
            if (lastFollowing != null && following != null && following != lastFollowing) followFinishedEvent.sendEvent(Unit)
            lastFollowing = following
        }
    }

    /** The participant's stored multi-sport stats. */
    val trackedParticipantStats: LiveData<ParticipantMellaRelStats?> =
        participantsRepository.observeLiveParticipant(participantId)

    /** The multi-sport legs shown, in the order they started. */
    val statsDisplayItems: LiveData<List<MellaRelStatsItem>> = trackedParticipantStats.map { stats ->
        stats?.stats.orEmpty().filterIsInstance<MellaRelStatsItem>().sortedBy { it.startTime?.toInstant() }
    }

    /** The figures above the stats while the participant races (time, distance, pace), every second. */
    val duringHeaderItems: LiveData<List<ParticipantStat>> = participantLiveData.switchMap { participant ->
        liveData {
            while (participant != null) {
                emit(duringStats(participant))
                delay(1000L)
            }
        }
    }

    /** The figures above the stats once the participant is done (finish time, position, pace). */
    val afterHeaderItems: LiveData<List<ParticipantStat>> = participantLiveData.map { it?.let(::afterStats).orEmpty() }

    /** The result can only be claimed by a signed-in user. */
    val authenticationFlowRequired = ErrorEventSink<Unit>(0)

    /** The result can only be claimed once more details are given. */
    val additionalInformationRequired = ErrorEventSink<Unit>(0)

    /** Set to true by [checkProfile] when the user has no stored profile. */
    val noProfileLiveData = MutableLiveData<Boolean>()

    /** Set to true by [checkProfile] when the user has a stored profile. */
    val profileStoredLiveData = MutableLiveData<Boolean>()

    /** Looks up the user's stored profile and sets [noProfileLiveData] or [profileStoredLiveData] (CheckProfileCoroutine). */
    suspend fun checkProfile() = coroutineScope { CheckProfileCoroutine(this@ParticipantDetailViewModel).run(this) }

    /** The participants' places on the elevation chart changed: the participant's own is selected. */
    suspend fun onStepsChanged(steps: List<ParticipantPosition>) {
        _selectedItem.value = steps.firstOrNull { it.participantId == participantId }
    }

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

    /** Keeps the map's camera on the participant once its place is known. */
    private suspend fun observeLiveState() {
        liveStateLiveData.asFlow().collect { info: ParticipantPassingInfo? ->
            if (info?.position != null) mapController.value = info.participant.id
        }
    }

    /**
     * Fetches the participant and stores it (a followed one stays followed), and for a
     * multi-sport race its legs; the sheet closes when it can neither be fetched nor is stored.
     */
    private suspend fun loadParticipant(participantId: Long) {
        _isLoading.value = true
        val followed = participantsRepository.getStoredParticipant(participantId)?.isFollowing == true
        val fetched = g_2.t(g_2.i { ParticipantSync(participantId, participantsRepository).sync() })
        if (fetched != null && followed && !fetched.isFollowing) {
            participantsRepository.insertAllParticipants(arrayListOf(fetched.copy(isFollowing = true)))
        }
        if (fetched?.race?.sport?.isMellaRel() == true) {
            g_2.i { ParticipantListSync(participantId, participantsRepository).sync() }
        }
        _isLoading.value = false
        if (fetched == null && participantsRepository.getStoredParticipant(participantId) == null) {
            dismissEvent.sendEvent(Unit)
        }
    }

    /** While the participant races, its live passings are fetched once a minute. */
    private suspend fun pollLivePassing() = coroutineScope {
        participantLiveData.asFlow()
            .map { it?.state?.raceState == RaceState.DURING }
            .distinctUntilChanged()
            .collectLatest { racing -> if (racing) FetchPollingCoroutine(this@ParticipantDetailViewModel).run(this) }
    }

    private fun duringStats(participant: Participant): List<ParticipantStat> {
        val pace = participant.paceInfo()
        return listOf(
            ParticipantStat(0, participant.timerText(), application.getString(R.string.participant_detail_stat_time)),
            ParticipantStat(1, participant.formatDistance(application, 1), application.getString(R.string.participant_detail_stat_distance)),
            ParticipantStat(2, pace.pace(), pace.paceLabel(application)),
            ParticipantStat(3, participant.stats().expectedFinishTime(), application.getString(R.string.participant_detail_stat_expected_finish)),
        )
    }

    private fun afterStats(participant: Participant): List<ParticipantStat> {
        val pace = participant.paceInfo()
        return listOfNotNull(
            ParticipantStat(0, participant.formatTime(), application.getString(R.string.participant_detail_stat_finish_time)),
            participant.position()?.let { ParticipantStat(1, "#$it", application.getString(R.string.participant_detail_stat_position)) },
            ParticipantStat(2, pace.pace(), pace.paceLabel(application)),
        )
    }
}
