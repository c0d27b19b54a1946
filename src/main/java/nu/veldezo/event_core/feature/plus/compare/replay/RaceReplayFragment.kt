package nu.veldezo.event_core.feature.plus.compare.replay

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.chart.FunctionObserverAdapter
import app.chart.RaceReplayBinder
import app.chart.ReplayControlClickListener
import app.chart.ReplayObserver
import app.chart.ReplayViewModel
import app.chart.RoleSelectionTracker
import app.chart.paths
import app.compare.CompareViewModel
import app.compare.RaceLambda
import app.replay.ReplayColors
import app.race.detail.StatusProvider
import app.replay.adapter.ParticipantAdapter
import app.replay.adapter.ReplayPassingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.session.Clock
import actions.FollowAction
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.PolylineOptions
import compare.ReplayViewState
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController
import extensions.viewBinding
import java.time.Duration
import kotlin.reflect.KProperty1
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.databinding.FragmentRaceReplayBinding

/**
 * The race replay of a participant's race: the course map with the shown participants' markers
 * moving over replay time, the play/pause, speed and time controls, the line graph and the choice
 * of participants to show. The close button goes back, the full-screen button opens the map full
 * screen at the slider's time.
 */
@AndroidEntryPoint
class RaceReplayFragment : Hilt_RaceReplayFragment() {

    /** Kept by the replay's back stack entry, so that the full-screen replay shows the same replay. */
    val viewModel: ReplayViewModel by viewModels(
        ownerProducer = { findNavController().getBackStackEntry(R.id.raceReplayOverview) },
        factoryProducer = { defaultViewModelProviderFactory },
    )

    /** The compare screen's view model, whose replay feature the map is readied for. */
    val compareViewModel: CompareViewModel by activityViewModels()

    /** The participant colours shared with the full-screen replay. */
    val replayViewState: Lazy<ReplayViewState> = activityViewModels()

    /** The navigation of the screen (back, and on to the full-screen replay). */
    val mapState = lazyNavController()

    lateinit var analyticsTracker: RoleSelectionTracker

    private val binding: FragmentRaceReplayBinding by viewBinding(RaceReplayBinder::invoke, RaceLambda<Unit>(1))

    val participantAdapter: Lazy<ParticipantAdapter> = lazy(LazyThreadSafetyMode.NONE) {
        val colors = replayViewState.value.selectable
        // The rows' follow buttons only show the follow state; a tap on a row shows or hides the
        // participant.
        ParticipantAdapter(viewModel.participantId, colors.ids, colors.colors, FollowAction { }, ReplayObserver(this, 3))
    }

    fun viewModel(): ReplayViewModel = viewModel

    fun binding(): FragmentRaceReplayBinding = binding

    fun analytics(): RoleSelectionTracker = analyticsTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding()
        binding.close.setOnClickListener(ReplayControlClickListener(this, 0))
        binding.fullScreenButton.setOnClickListener(ReplayControlClickListener(this, 1))
        binding.controls.slowDownButton.setOnClickListener(ReplayControlClickListener(this, 2))
        binding.controls.playPauseButton.setOnClickListener(ReplayControlClickListener(this, 3))
        binding.controls.speedUpButton.setOnClickListener(ReplayControlClickListener(this, 4))
        // Only the user's drags set the replay time; the slider follows the replay otherwise.
        binding.controls.timeSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) viewModel.setReplayTime(Duration.ofSeconds(value.toLong()))
        }
        binding.participantRecycler.adapter = participantAdapter.value
        showPassingStatus(binding)

        val owner = viewLifecycleOwner
        viewModel.replayStepFlowState.observe(owner, FunctionObserverAdapter(ReplayObserver(this, 0), 0))
        viewModel.isPlayingState.observe(owner, FunctionObserverAdapter(ReplayObserver(this, 1), 0))
        viewModel.pathLengthState.observe(owner, FunctionObserverAdapter(ReplayObserver(this, 2), 0))
        viewModel.replayDuration.observe(owner, FunctionObserverAdapter(ReplayObserver(this, 7), 0))
        viewModel.replayStepState.observe(owner, FunctionObserverAdapter(ReplayObserver(this, 8), 0))
        viewModel.selectableParticipants.observe(owner) { participants ->
            val colors = replayViewState.value.selectable.colors
            participants.map { it.participant as Participant }
                .filter { it.id != viewModel.participantId }
                .forEach { ReplayColors.colorOf(colors, it.id) }
            ReplayObserver(this, 6).invoke(participants)
        }

        binding.lineGraph.setContent { RaceReplayLineGraph(viewModel) }

        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { map ->
            ReplayObserver(this, 4).invoke(map)
            drawCourse(map)
        }
    }

    /**
     * The shown participants' passing status: for each, the last passing at the replay's time, its
     * row showing the distance covered of the race's and the time, as the replay time moves.
     */
    private fun showPassingStatus(binding: FragmentRaceReplayBinding) {
        val colors = replayViewState.value.selectable
        val adapter = ReplayPassingAdapter(
            viewLifecycleOwner, viewModel.participantId, colors.ids, colors.colors,
            StatusProvider { viewModel.getDistanceAt(it) },
        )
        binding.root.findViewById<RecyclerView>(R.id.passingRecycler).adapter = adapter
        viewModel.passingsState.observe(viewLifecycleOwner) { data ->
            data.race?.let { adapter.distance = it.distance }
            adapter.submitList(data.passings.mapNotNull { path -> path.passings.lastOrNull { it.time <= data.duration } })
        }
    }

    /** Draws each loaded race's course on [map], after the race observer readied the map for it. */
    private fun drawCourse(map: GoogleMap) {
        viewModel.raceState.observe(viewLifecycleOwner) { race ->
            if (race != null && race.paths.isNotEmpty()) {
                map.addPolyline(PolylineOptions().addAll(race.paths).color(Clock.primaryColor()).width(8f))
            }
        }
    }

    companion object {
        /** The fragment's delegated properties (its view binding). */
        @JvmField
        val delegatedProperties: Array<KProperty1<RaceReplayFragment, *>> = arrayOf(RaceReplayFragment::binding)
    }
}
