package mapper

import app.event.display.ParticipantStats
import app.tracking.FinishedState
import app.tracking.FinishedState2
import app.tracking.InitialState
import app.tracking.ParticipantSelection
import app.tracking.ParticipantUpdate
import app.tracking.ShowService
import app.tracking.StartedState
import app.tracking.StartedState2
import app.tracking.TimerState
import app.util.common.AppUtils
import java.time.Duration
import java.util.Locale
import nu.veldezo.event_core.data.model.Race

/**
 * The own-tracking view model's map steps, by kind: 11 the selected participant's id, 12 the
 * selected race's id, 13 the timer of a Pair of the race and the tracking state (a countdown to
 * the start, the time raced while tracking, the final time once finished), 14 the stats of a
 * published participant update.
 */
class LiveDataMapper<R>(private val kind: Int) : (Any?) -> R {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): R = when (kind) {
        11 -> (value as ParticipantSelection?)?.participant?.id
        12 -> (value as ParticipantSelection?)?.let { it.raceId ?: it.participant.race?.id }
        13 -> {
            val (race, state) = value as Pair<*, *>
            timerState(race as Race?, state)
        }
        14 -> (value as ParticipantUpdate?)?.let { ParticipantStats(it.participant) }
        else -> value
    } as R

    private fun timerState(race: Race?, state: Any?): TimerState? {
        val now = AppUtils.currentUtcDateTime()
        return when (state) {
            is StartedState2 -> {
                val stats = ParticipantStats(state.participant, now)
                StartedState(formatTimer(stats.elapsed ?: Duration.ZERO), stats)
            }
            is FinishedState2 -> {
                val stats = ParticipantStats(state.participant, now)
                FinishedState(formatTimer(stats.elapsed ?: Duration.ZERO), stats)
            }
            is InitialState -> {
                val start = race?.startDate ?: return null
                val countdown = Duration.between(now, start)
                if (countdown.isNegative) null else ShowService(countdown)
            }
            else -> null
        }
    }

    companion object {
        /** H:MM:SS, for example 1:02:03. */
        fun formatTimer(duration: Duration): String {
            val seconds = duration.seconds.coerceAtLeast(0)
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }
}
