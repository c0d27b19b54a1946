/*
 * Handles slider moves by type: types 0 and 1 set the replay time of a replay fragment, while type
 * 2 and any other type write the slider's current value into a participant stats label.
 */
package app.chart

import android.widget.TextView
import com.google.android.material.slider.BaseOnChangeListener
import com.google.android.material.slider.RangeSlider
import databinding.ItemParticipantStatsBinding
import java.time.Duration
import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import nu.veldezo.event_core.feature.plus.compare.replay.fullscreen.RaceReplayFullScreenFragment
import stats.ParticipantStatsHolder

class SliderChangeListener(val type: Int, val target: Any) : BaseOnChangeListener<Any> {
    override fun onValueChange(slider: Any, value: Float, fromUser: Boolean) {
        when (type) {
            2 -> {
                // Range values are truncated to Int and joined, so a range of 10.0 and 42.7 shows
                // as "10 - 42".
                val output = (target as ParticipantStatsHolder).binding as ItemParticipantStatsBinding
                (output.valueLabel as TextView).text =
                    (slider as RangeSlider).values.map { it.toInt() }.joinToString(" - ")
            }

            0 -> {
                target as RaceReplayFragment
                // Only user drags move the replay, so programmatic slider updates are ignored; the
                // value is truncated to whole seconds, so 125.9 becomes 125 seconds.
                if (fromUser) target.viewModel.setReplayTime(Duration.ofSeconds(value.toLong()))
            }

            1 -> {
                target as RaceReplayFullScreenFragment
                if (fromUser) target.viewModel.setReplayTime(Duration.ofSeconds(value.toLong()))
            }

            else -> {
                // Any type other than 0 to 2 shows one truncated value, so 7.8 appears as "7".
                val output = (target as ParticipantStatsHolder).binding as ItemParticipantStatsBinding
                (output.valueLabel as TextView).text = value.toInt().toString()
            }
        }
    }
}
