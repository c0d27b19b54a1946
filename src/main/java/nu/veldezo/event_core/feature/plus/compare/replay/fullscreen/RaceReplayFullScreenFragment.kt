/*
 * Plays the race replay on a full-screen Google map with time and speed controls. The
 * ReplayViewModel is scoped to the overview's back stack entry, so playback state carries over
 * between the two screens. onViewCreated sends control clicks and slider drags to the view model
 * and observes its states to update labels, buttons and the slider. Once the child map is ready,
 * it adds observers that draw the race, the course polyline and the replay paths, coloured from
 * the activity-scoped ReplayViewState. analyticsTracker is filled by
 * Hilt_RaceReplayFullScreenFragment.inject during onAttach.
 */
package nu.veldezo.event_core.feature.plus.compare.replay.fullscreen

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.chart.FunctionObserverAdapter
import app.chart.RaceObserver
import app.chart.ReplayViewModel
import app.chart.RoleSelectionTracker
import app.chart.paths
import app.session.Clock
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.PolylineOptions
import compare.ReplayViewState
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import formatting.toTimeString
import java.time.Duration
import kotlin.math.min
import nu.veldezo.event_core.databinding.FragmentRaceReplayFullScreenBinding

/**
 * The race replay's map full screen, with the time and playback controls: the same replay as the
 * overview it was opened from (the replay's back stack entry keeps it), at the time it was left.
 */
@AndroidEntryPoint
class RaceReplayFullScreenFragment : Hilt_RaceReplayFullScreenFragment() {

    /**
     * Resolved on first access. getBackStackEntry throws if raceReplayOverview is not on the back
     * stack. The factory is the Hilt-wrapped default factory.
     */
    val viewModel: ReplayViewModel by viewModels(
        ownerProducer = { findNavController().getBackStackEntry(R.id.raceReplayOverview) },
        factoryProducer = { defaultViewModelProviderFactory },
    )

    /** The participant colours shared with the overview. */
    val replayViewState: Lazy<ReplayViewState> = activityViewModels()

    /**
     * Assigned in inject() during onAttach, so it is set before any view callback runs.
     */
    lateinit var analyticsTracker: RoleSelectionTracker

    private val binding by viewBinding(FragmentRaceReplayFullScreenBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controls = binding.controls
        binding.close.setOnClickListener { findNavController().navigateUp() }
        controls.playPauseButton.setOnClickListener {
            // Toggles based on the current isPlaying value, not on the button's icon.
            if (viewModel.isPlaying.value) viewModel.stopPlayback() else viewModel.startPlayback()
        }
        // The speed labels and enabled states come from the pathLengthState observer below.
        controls.slowDownButton.setOnClickListener { viewModel.zoomOut() }
        controls.speedUpButton.setOnClickListener { viewModel.zoomIn() }
        // Only user drags seek. Without the fromUser check, the programmatic updates from
        // replayStepState would feed back into setReplayTime. Float seconds are truncated to whole
        // seconds.
        controls.timeSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) viewModel.setReplayTime(Duration.ofSeconds(value.toLong()))
        }
        viewModel.replayStepFlowState.observe(viewLifecycleOwner) { controls.currentTime.text = it.toTimeString() }
        viewModel.isPlayingState.observe(viewLifecycleOwner) { playing ->
            controls.playPauseButton.setIconResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
            controls.playPauseButton.setText(if (playing) R.string.general_pause else R.string.general_play)
        }
        // Labels show the halved and doubled speed, clamped to 1..256. For example, speed 8 gives
        // 4 and 16. At speed 1, slow-down reads 1 and is disabled; at 256, speed-up reads 256 and
        // is disabled.
        viewModel.pathLengthState.observe(viewLifecycleOwner) { speed ->
            controls.slowDownButton.text = getString(R.string.race_replay_speed, maxOf(1, speed / 2).toString())
            controls.slowDownButton.isEnabled = speed > 1
            controls.speedUpButton.text = getString(R.string.race_replay_speed, min(256, speed * 2).toString())
            controls.speedUpButton.isEnabled = speed < 256
        }
        viewModel.replayDuration.observe(viewLifecycleOwner) { duration ->
            controls.timeSlider.valueTo = maxOf(1f, duration.seconds.toFloat())
            controls.startTime.text = Duration.ZERO.toTimeString()
            controls.endTime.text = duration.toTimeString()
        }
        viewModel.replayStepState.observe(viewLifecycleOwner) { step ->
            controls.timeSlider.value = min(controls.timeSlider.valueTo, step.toFloat())
        }

        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { map ->
            viewModel.raceState.observe(viewLifecycleOwner, RaceObserver(1, this, map))
            // Every non-null emission with paths adds another polyline to the map.
            viewModel.raceState.observe(viewLifecycleOwner) { race ->
                if (race != null && race.paths.isNotEmpty()) {
                    map.addPolyline(PolylineOptions().addAll(race.paths).color(Clock.primaryColor()).width(8f))
                }
            }
            // Colours and ids are read at each emission, so the current selection in the shared
            // ReplayViewState is used. The data is cast to ReplayData and throws
            // ClassCastException if it is anything else.
            viewModel.passingsState.observe(viewLifecycleOwner, FunctionObserverAdapter({ data ->
                val colors = replayViewState.value.selectable
                viewModel.drawReplayPaths(requireContext(), data as app.replay.ReplayData, viewModel.participantId, colors.ids, colors.colors)
            }, 0))
        }
    }
}
