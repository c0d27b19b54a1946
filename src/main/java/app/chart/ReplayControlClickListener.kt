/*
 * Turns clicks on the race replay controls into view model calls and analytics events, with the
 * branch picked by the action code fixed at construction. Code 0 moves the map state up, 1 stores
 * the slider time and then navigates, 2 and every code outside 0 to 3 change speed, and 3 toggles
 * playback. Each control needs its own instance whose code matches that view.
 */
package app.chart

import app.analytics.EventParams
import android.view.View
import com.google.android.material.slider.Slider
import events.tracx.jungfraumarathon.R
import com.google.android.gms.measurement.internal.C1_2
import java.time.Duration
import A1.s_2.u as navigateSafely
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment

class ReplayControlClickListener(
    val fragment: RaceReplayFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.mapState.value.navigateUp()
            }

            1 -> {
                // Set time and move to fullscreen fragment
                val range = fragment.binding().controls.timeSlider as Slider
                // The slider value is a Float and toLong truncates it, so 90.7 becomes 90 seconds.
                // The time is stored before navigateSafely is called.
                fragment.viewModel().setReplayTime(Duration.ofSeconds(range.value.toLong()))
                navigateSafely(
                    R.id.action_raceReplayOverview_to_raceReplayFullScreen,
                    fragment.mapState.value
                )
            }

            2 -> {
                // Decrease replay speed
                val zoom = fragment.viewModel().zoomOut()
                // The value returned by zoomOut goes into the event's params, so the event records
                // the result of the change.
                fragment.analytics().sender.send(
                    C1_2(
                        "race_replay_click_speed_down",
                        EventParams(zoom)
                    )
                )
            }

            3 -> {
                // A null state counts as not playing, so the pause event is sent only when the
                // state is true.
                val isPlaying = fragment.viewModel().isPlayingState.value ?: false
                if (isPlaying) {
                    fragment.analytics().sender.send(
                        C1_2(
                            "race_replay_click_pause",
                            EventParams()
                        )
                    )
                } else {
                    fragment.analytics().sender.send(
                        C1_2(
                            "race_replay_click_play",
                            EventParams()
                        )
                    )
                }
                val viewModel = fragment.viewModel()
                // The toggle reads isPlaying, which is a different field from the isPlayingState
                // used for the event above.
                if (viewModel.isPlaying.value) {
                    viewModel.stopPlayback()
                } else {
                    viewModel.startPlayback()
                }
            }

            else -> {
                // Increase replay speed
                val zoom = fragment.viewModel().zoomIn()
                fragment.analytics().sender.send(
                    C1_2(
                        "race_replay_click_speed_up",
                        EventParams(zoom)
                    )
                )
            }
        }
    }
}
