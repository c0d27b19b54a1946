/*
 * Updates the race replay screen from observed values, with the branch chosen by the observer id
 * fixed at construction. Each branch casts the untyped parameter to its own type, so the id must
 * match the source it observes, or the cast throws. The branches refresh the time label, play
 * button, speed buttons, slider range and labels, toggle participant selection and apply speed
 * levels. The map branch registers more observers, including a new instance with id 5 that draws
 * replay paths from passing data.
 */
package app.chart

import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import events.tracx.jungfraumarathon.R
import formatting.toTimeString
import java.time.Duration
import kotlin.math.max
import kotlin.math.min
import nu.veldezo.event_core.util.Logger
import com.google.android.gms.maps.GoogleMap
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import app.replay.ReplayData
import app.chart.RaceObserver as MapObserver
import app.chart.FunctionObserverAdapter as ObserverAdapter

class ReplayObserver(val fragment: RaceReplayFragment, val observerId: Int) :
    Function1<Any?, Unit> {

    /**
     * Every branch casts with a non-null `as`, so a null param throws in any branch.
     */
    override fun invoke(param: Any?) {

        when (observerId) {
            0 -> {
                // Keep time updated when replay is playing
                val time = param as Duration
                fragment.binding().controls.currentTime.text = time.toTimeString()
            }

            1 -> {
                // Handle playing mode
                val isPlaying = param as Boolean

                val binding = fragment.binding().controls
                val playPauseButton = binding.playPauseButton as MaterialButton
                playPauseButton.setIconResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
                playPauseButton.setText(if (isPlaying) R.string.general_pause else R.string.general_play)

                // Playback on the view model follows the observed flag after the button is
                // updated.
                if (isPlaying) {
                    fragment.viewModel().startPlayback()
                } else {
                    fragment.viewModel().stopPlayback()
                }
            }

            2 -> {
                val speed = param as Int

                // Update labels
                val binding = fragment.binding().controls
                val slowDownButton = binding.slowDownButton as MaterialButton
                val speedUpButton = binding.speedUpButton as MaterialButton

                // The labels show the neighbouring speeds. For speed 8 the buttons read 4 and 16.
                // For speed 1, max(1, 0) gives 1, and the button is disabled.
                slowDownButton.text = fragment.getString(
                    R.string.race_replay_speed,
                    max(1, speed / 2).toString()
                )

                slowDownButton.isEnabled = speed > 1
                // The alpha of 0.5 dims the disabled button.
                slowDownButton.alpha = if (slowDownButton.isEnabled) 1f else 0.5f

                speedUpButton.text = fragment.getString(
                    R.string.race_replay_speed,
                    min(256, speed * 2).toString()
                )

                // Speed-up is disabled only from 256. Speed 200 shows min(256, 400) = 256 and
                // stays enabled.
                speedUpButton.isEnabled = speed < 256
                speedUpButton.alpha = if (speedUpButton.isEnabled) 1f else 0.5f
            }

            3 -> {
                // Toggle the participant's selection and redraw at the current replay step
                val participantClicked = param as Participant
                val viewModel = fragment.viewModel()
                val id = participantClicked.id
                val selected = viewModel.selectedParticipantIds
                // Both paths assign a fresh copy made by toMutableList rather than changing the
                // current list in place.
                if (selected.value.contains(id)) {
                    selected.value = selected.value.toMutableList().apply { remove(id) }
                } else {
                    selected.value = selected.value.toMutableList().apply { add(id) }
                }
                // The replay time is set again from the current step in seconds, so the drawing
                // reflects the new selection.
                viewModel.setReplayTime(Duration.ofSeconds(viewModel.replayStep.value.toLong()))
            }

            4 -> {
                val map = param as GoogleMap
                Logger.shared.debug("REPLAY || Map initialized")

                // Both observers are bound to the fragment's view lifecycle owner, and each call
                // to this branch registers another pair.
                fragment.viewModel().raceState.observe(
                    fragment.viewLifecycleOwner,
                    MapObserver(0, fragment, map)
                )

                fragment.viewModel().passingsState.observe(
                    fragment.viewLifecycleOwner,
                    ObserverAdapter(ReplayObserver(fragment, 5), 0)
                )
            }

            5 -> {
                // Replay data observer
                val data = param as ReplayData
                Logger.shared.debug("REPLAY || ReplayData observer called")
                val viewModel = fragment.viewModel()
                val context = fragment.binding().root.context
                val participantId = fragment.viewModel().participantId
                // The colors cast fails if the selectable colors map is not a LinkedHashMap.
                viewModel.drawReplayPaths(
                    context,
                    data,
                    participantId,
                    fragment.replayViewState.value.selectable.ids,
                    fragment.replayViewState.value.selectable.colors as LinkedHashMap<Long, Int>,
                )
            }

            6 -> {
                val participants = param as List<Participant>

                Logger.shared.debug("REPLAY || SelectableParticipants observer called")
                // buildList copies the participants, so submitList gets a list instance that is
                // not the observed one.
                fragment.participantAdapter.value.submitList(buildList { addAll(participants) })
            }

            7 -> {
                val duration = param as Duration
                val binding = fragment.binding().controls

                // Update slider
                (binding.timeSlider as Slider).valueTo = duration.seconds.toFloat()

                // Move the replay point back when it lies beyond the new duration
                if ((fragment.viewModel().replayStepState.value ?: 0) > duration.seconds) {
                    fragment.viewModel().setReplayTime(duration)
                }

                // Keep labels updated
                (binding.startTime as TextView).text = Duration.ZERO.toTimeString()
                binding.endTime.text = duration.toTimeString()
            }

            8 -> {
                // Keep range slider updated when replay is playing
                val time = param as Int

                val binding = fragment.binding().controls
                val range = binding.timeSlider as Slider

                // Cap range to slider max value
                range.value = min(range.valueTo, time.toFloat())
            }

            else -> {
                // Every id not listed above lands here. The speed level is stored before it is
                // applied.
                val speed = param as Double
                fragment.viewModel().speedLevel.value = speed
                fragment.viewModel().applySpeedLevel(speed)
            }
        }
    }
}
