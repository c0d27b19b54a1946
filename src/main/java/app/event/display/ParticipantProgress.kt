package app.event.display

import android.content.Context
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Locale
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.RaceState

/**
 * How far a participant has come in its race at the moment `at`, measured from `from` (its start):
 * the share of the race distance covered, in percent from 0 to 100, and the time raced. Before
 * the race it is 0, once finished 100; a new snapshot is taken to move on in time.
 */
data class ParticipantProgress(
    val participant: Participant,
    val from: ZonedDateTime?,
    val at: ZonedDateTime = ZonedDateTime.now(),
) {
    /** The share of the race covered, 0 to 100. */
    fun percentage(): Int = when {
        participant.state.raceState == RaceState.BEFORE -> 0
        participant.state == ParticipantState.FINISHED || participant.state == ParticipantState.AFTER -> 100
        else -> {
            val raceDistance = participant.race?.distance?.takeIf { it > 0.0 }
            val covered = participant.distance
            if (raceDistance == null || covered == null) 0
            else (covered / raceDistance * 100).coerceIn(0.0, 100.0).toInt()
        }
    }

    /** The same share, as the participant rows read it. */
    fun percent(): Int = percentage()

    /** The same share, as the race's participant cards read it. */
    fun progressPercentage(): Int = percentage()

    /**
     * The time raced from `from` until the finish, else until `time` (the snapshot's moment when
     * null), as h:mm:ss; an empty text without a start or before it.
     */
    fun formattedValue(context: Context, time: ZonedDateTime?): String {
        val start = from ?: return ""
        val end = participant.finishTime ?: time ?: at
        val raced = Duration.between(start, end).takeUnless { it.isNegative } ?: return ""
        val seconds = raced.seconds
        return String.format(context.resources.configuration.locales[0] ?: Locale.getDefault(),
            "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
