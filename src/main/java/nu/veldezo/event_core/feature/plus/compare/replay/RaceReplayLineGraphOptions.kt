package nu.veldezo.event_core.feature.plus.compare.replay

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * What the race replay's line graph plots over the distance, with its name.
 */
enum class RaceReplayLineGraphOptions(@StringRes val stringRes: Int) {
    Pace(R.string.race_replay_graph_pace),
    Speed(R.string.race_replay_graph_speed),
}
