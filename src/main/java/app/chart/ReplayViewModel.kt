/*
 * Holds the state of a race replay screen: which participants are shown, the replay clock, the
 * playback speed and the split values at a chosen distance. Race, participant and replay data come
 * from the repositories as LiveData turned into flows. These are combined with the selection and
 * replay-step flows and exposed again as LiveData or StateFlow. startPlayback runs a coroutine
 * that moves replayTime forward one second each second through setReplayTime, which also moves
 * replayStep. The replay step drives passingsState and replayPositions, and playback stops once
 * replayTime reaches the replay duration. drawReplayPaths takes a ReplayData and launches one
 * ReplayMarkerUpdate per participant, replacing that participant's earlier update.
 */
package app.chart

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.event.display.AthleteParticipantData
import app.participantlist.ParticipantWrapper
import app.events.ViewModelEvents
import app.network.handle
import app.replay.ReplayData
import app.replay.ReplayMarkerKey
import app.repository.ClassificationRepository
import app.repository.ParticipantRepository
import app.repository.RaceRepository
import tags.ProviderTag as Preferences
import app.ui.dispatch.FragmentViewBindingDelegate
import app.util.common.BaseViewModel
import com.google.android.gms.maps.model.Marker
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Duration
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ReplayPassing
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayLineGraphOptions

@HiltViewModel
class ReplayViewModel @Inject constructor(
    private val handle: SavedStateHandle,
    private val participantsRepository: ParticipantRepository,
    private val livePassingRepository: ClassificationRepository,
    raceRepository: RaceRepository,
    val mapState: FragmentViewBindingDelegate,
    private val preferences: Preferences,
) : BaseViewModel() {
    /**
     * The coroutine that advances the replay clock while playing; it is null when stopped.
     */
    private var pendingJob: Job? = null

    val participantId: Long
    val raceId: Long

    /**
     * This block must stay above the property initializers below, because Kotlin runs them in
     * textual order and raceFlow and the other flows read raceId and participantId.
     */
    init {
        if (!handle.contains("participantId")) {
            throw IllegalArgumentException("Required argument \"participantId\" is missing and does not have an android:defaultValue")
        }
        participantId = handle.get<Long>("participantId")
            ?: throw IllegalArgumentException("Argument \"participantId\" of type long does not support null values")
        if (!handle.contains("raceId")) {
            throw IllegalArgumentException("Required argument \"raceId\" is missing and does not have an android:defaultValue")
        }
        raceId = handle.get<Long>("raceId")
            ?: throw IllegalArgumentException("Argument \"raceId\" of type long does not support null values")
    }

    val raceFlow = raceRepository.observe(raceId).asFlow().distinctUntilChanged()
    val raceState = raceFlow.asLiveData()
    private val selectedParticipantFlow =
        participantsRepository.observeParticipant(participantId).asFlow().distinctUntilChanged()
    /**
     * A null participant list from the repository becomes an empty list.
     */
    private val passings = participantsRepository.observeByRace(raceId).asFlow()
    private val rankedPassings = passings.map { it.orEmpty() }.distinctUntilChanged()
    /**
     * The selected participant comes first, followed by the race's participants; a null selected
     * participant is left out.
     */
    private val participants = combine(selectedParticipantFlow, rankedPassings) { participant, others ->
        listOfNotNull(participant) + others
    }

    val selectedParticipantIds = MutableStateFlow(listOf(participantId))

    /**
     * The participants to choose among for the replay (the selected participant and the race's
     * followed ones), each marked whether it is shown.
     */
    val selectableParticipants = combine(selectedParticipantIds, participants) { ids, list ->
        list.map { ParticipantWrapper(it, it.id in ids) }
    }.asLiveData()
    val selectedParticipants = combine(selectedParticipantIds, participants) { ids, list ->
        list.filter { it.id in ids }
    }.asLiveData()

    /**
     * A new set of ids cancels observation of the previous replay data and switches to the new
     * query.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val replayDataFlow = selectedParticipantIds.flatMapLatest { ids ->
        livePassingRepository.observeReplayData(raceId, ids)
    }
    /**
     * Nulls are dropped here, so replayDuration and passingsState wait for data, while replayState
     * and replayPositions use replayDataFlow directly and can carry null.
     */
    private val currentReplayData = replayDataFlow.filterNotNull().distinctUntilChanged()
    val replayDuration = currentReplayData.map { it.duration }.asLiveData()

    /**
     * Starts at 64; zoomIn, zoomOut and applySpeedLevel keep it within 1..256.
     */
    val pathLength = MutableStateFlow(64)
    val pathLengthState = pathLength.asLiveData()

    val replayStep = MutableStateFlow(0)
    val replayStepState = replayStep.asLiveData()
    /**
     * replayStep counts whole seconds, so step 90 becomes a 90-second Duration.
     */
    private val replayStepDuration = replayStep.map { Duration.ofSeconds(it.toLong()) }
    val replayStepFlowState = replayStepDuration.asLiveData()

    val replayTime = MutableStateFlow(Duration.ZERO)
    /**
     * Replaced with the race's timing loops by the first collector in init.
     */
    var loopList: List<TimingLoop> = mutableListOf()
    val replayState = combine(raceFlow, replayDataFlow, replayTime) { race, data, time ->
        Triple(race, data, time)
    }.asLiveData()
    val replayPositions = combine(replayDataFlow, replayStepDuration, raceFlow) { data, time, race ->
        Triple(data, time, race)
    }.distinctUntilChanged().asLiveData()
    /**
     * The replay as the map draws it at the current replay step: the selected participants'
     * passings on the race's course, with duration set to the step's time.
     */
    val passingsState = combine(currentReplayData, replayStepDuration, raceFlow) { data, time, race ->
        data.copy(race = race ?: data.race, duration = time)
    }.asLiveData()
    val isPlaying = MutableStateFlow(false)
    val isPlayingState = isPlaying.asLiveData()
    val selectedParticipant = MutableStateFlow<Participant?>(null)
    val selectedParticipantState = selectedParticipant.map { it?.id }.asLiveData()
    val isParticipantSelected = selectedParticipant.map { it != null }.asLiveData()
    /**
     * Because of stateIn, value is an empty list until something subscribes, and updateSplits
     * reads that value.
     */
    val splitsFlow = participants.map { list -> list.map { mapState.toParticipantData(it) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())
    /**
     * Filled only by updateSplits.
     */
    val splitsState = MutableStateFlow<List<AthleteParticipantData>>(emptyList())
    val splitsStateFlow = splitsState.asStateFlow()
    val colorMode = MutableStateFlow(RaceReplayLineGraphOptions.Pace)
    val colorModeState = colorMode.asStateFlow()
    val selectedMarker = MutableStateFlow<Marker?>(null)
    val selectedMarkerState = selectedMarker.asStateFlow()
    val events = ViewModelEvents()

    init {
        viewModelScope.launch { raceFlow.filterNotNull().collect { loopList = it.timingLoops } }
        viewModelScope.launch { collectParticipantPositions(raceId) }
        // Each new set of ids fetches passings again for every id in it, including ones fetched
        // before.
        viewModelScope.launch { selectedParticipantIds.collect { ids -> ids.forEach { loadLivePassings(it) } } }
        // Stops playback when the clock reaches the duration; while replayDuration has no value
        // yet, nothing stops it.
        viewModelScope.launch {
            replayTime.collect { time ->
                replayDuration.value?.let { end -> if (time >= end) stopPlayback() }
            }
        }
    }

    /**
     * Registers a marker key for each participant in replayData, then starts an asynchronous
     * marker update for every participant that has passings.
     */
    fun drawReplayPaths(
        context: Context,
        replayData: ReplayData,
        selectedParticipantId: Long,
        highlightColor: Int,
        colors: LinkedHashMap<Long, Int>
    ) {
        val participantPaths = replayData.passings

        mapState.submit(participantPaths.map { p -> ReplayMarkerKey(p.participantId) })

        val jobs = mapState.jobs
        val lastIndex = participantPaths.lastIndex

        for ((index, participantPath) in participantPaths.withIndex()) {
            val participantId = participantPath.participantId

            // Simple logic: order is reversed but selected participant goes on top
            val isSelected = participantId == selectedParticipantId
            // With three paths, lastIndex is 2: the first unselected path gets 2 and the third
            // gets 0, while the selected one gets 12 and sits above all of them.
            val zIndex = if (isSelected) lastIndex + 10 else lastIndex - index
            // Participants missing from colors are drawn black.
            val color = if (isSelected) highlightColor else (colors[participantId] ?: Color.BLACK)

            // When the race is absent the path list is empty, and ReplayMarkerUpdate returns
            // without drawing.
            val raceGeoPaths = replayData.race?.paths ?: emptyList()

            val drawable = participantPaths.any { it.participantId == participantId }

            // Participants without passings get no new job, and any earlier job for them keeps its
            // entry.
            if (participantPath.passings.isNotEmpty()) {
                // Cancel the previous marker update of this participant before starting a new one
                jobs[ReplayMarkerKey(participantId)]?.cancel()
                jobs.remove(ReplayMarkerKey(participantId))
                jobs[ReplayMarkerKey(participantId)] = viewModelScope.launch {
                    ReplayMarkerUpdate(
                        raceGeoPaths,
                        participantPath,
                        mapState,
                        context,
                        zIndex,
                        color,
                        replayData.duration,
                        drawable,
                    )
                }
            }
        }
    }


    private suspend fun loadLivePassings(participantId: Long) {
        livePassingRepository.fetchAndStorePassing(participantId).handle()
    }

    /**
     * Fetches and stores passings for every participant of the race, one after another.
     */
    private suspend fun collectParticipantPositions(id: Long) {
        val allParticipants = participantsRepository.getByRace(id)
        allParticipants.forEach { participant ->
            loadLivePassings(participant.id)
        }
    }



    /**
     * Returns how far the participant is along the course at the current replay step, together
     * with that step's time. With no race it returns 0.0 and zero; a finish passing returns the
     * race distance and the passing's time. Otherwise the distance is the passing's timing loop
     * distance plus the whole seconds since the passing times speed, capped at the race distance.
     * Example: loop at 5000, speed 3.5, step 120 s and passing at 100 s give 20 s, then 70, then
     * 5070.
     */
    suspend fun getDistanceAt(passing: ReplayPassing): Pair<Double, Duration?> {
        val race = raceFlow.firstOrNull() ?: return 0.0 to Duration.ZERO
        val totalDistance = race.distance

        if (passing.timingLoopType == TimingLoopType.FINISH) {
            return totalDistance to passing.time
        }

        val currentReplayTime = replayStepDuration.first()
        val elapsedSecondsCurrent = maxOf(
            0L,
            (currentReplayTime - passing.time).toSeconds()
        )

        // An unknown timing loop id counts as a base distance of 0.
        val loopsAfter = race.timingLoops.find { it.id == passing.timingLoopId }
        val baseDistance = loopsAfter?.distance ?: 0.0
        val distanceThisSegment = elapsedSecondsCurrent * passing.speed
        val finalDistance = distanceThisSegment + baseDistance

        val placeholderDistance = minOf(finalDistance, totalDistance)
        return placeholderDistance to currentReplayTime
    }

    /**
     * A null distance leaves splitsState unchanged.
     */
    fun updateSplits(distanceInt: Double?) {
        if(distanceInt != null) {
            // The distance is shifted down by one and truncated to a list index: 3.7 becomes 2.7
            // and then 2, which picks splitData[2]; an index out of range gives a null split.
            val distance = (distanceInt - 1).toInt()
            val list = splitsFlow.value.map {
                AthleteParticipantData(
                    it.participant,
                    it.seriesColor,
                    distance.let { distance -> it.splitData.getOrNull(distance) })
            }
            splitsState.value = list
        }
    }




    /**
     * Puts the previously selected marker back at z-index 700 and clears the selected key.
     */
    fun deselectParticipant(lastKey: Long?) {
        val markers = mapState.markers
        mapState.selectedKey?.let { key -> markers[key]?.setZIndex(700f) }
        mapState.selectedKey = null
        // selectedParticipant is cleared only when selectedParticipantState reports a non-null id.
        if (selectedParticipantState.value != null) {
            selectedParticipant.value = null
        }
    }
    /** The playback speed level last chosen; applySpeedLevel makes it the speed. */
    val speedLevel = MutableLiveData<Double>()

    /** Makes [level] the playback speed, kept within 1..256. */
    fun applySpeedLevel(level: Double) {
        // The level is truncated before clamping: 0.5 becomes 1 and 300.7 becomes 256.
        pathLength.value = level.toInt().coerceIn(1, 256)
    }

    fun zoomOut(): Int {
        // Halves the length with a floor of 1: 64 becomes 32, and 1 stays 1.
        val newLength = (pathLength.value / 2).coerceAtLeast(1)
        pathLength.value = newLength
        return newLength
    }
    fun zoomIn(): Int {
        // Doubles the length up to 256: 64 becomes 128, and 200 becomes 256.
        val newLength = (pathLength.value * 2).coerceAtMost(256)
        pathLength.value = newLength
        return newLength
    }

    private fun cancelPlaybackJob() {
        pendingJob?.cancel()
        pendingJob = null
    }

    fun stopPlayback() {
        isPlaying.value = false
        cancelPlaybackJob()
    }

    fun startPlayback() {
        isPlaying.value = true
        restartReplay()
    }

    /**
     * Rewinds to zero when replayTime has reached or passed the replay duration.
     */
    private fun restartReplay() {
        // Cancelling first keeps two loops from both advancing the clock.
        cancelPlaybackJob()
        val duration = replayTime.value
        // Start again from the beginning when the replay already reached its end
        if (replayDuration.value?.let { duration >= it } == true) setReplayTime(Duration.ZERO)
        // The loop ends when the job is cancelled, either by stopPlayback, which the replayTime
        // collector calls at the end, or by another restart.
        pendingJob = viewModelScope.launch {
            while (isActive) {
                delay(1000)
                setReplayTime(replayTime.value.plusSeconds(1))
            }
        }
    }

    /**
     * Keeps replayTime and replayStep in step; the step truncates to whole seconds, so 1.9 s gives
     * step 1.
     */
    fun setReplayTime(time: Duration) {
        replayTime.value = time
        replayStep.value = time.toSeconds().toInt()
    }
}
