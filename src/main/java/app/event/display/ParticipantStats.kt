package app.event.display

import android.content.Context
import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState

/**
 * A participant's race as it stands at the moment `at`: the time raced, the distance covered and
 * what follows from them. A new snapshot is taken to move on in time.
 */
data class ParticipantStats(
    val participant: Participant,
    val at: ZonedDateTime = ZonedDateTime.now(),
) {
    private val start: ZonedDateTime?
        get() = participant.actualStart ?: participant.startTime

    /** The race distance in metres, null when the race has none. */
    private val raceDistance: Double?
        get() = participant.race?.distance?.takeIf { it > 0.0 }

    /**
     * The time raced: until the finish once finished, else until `at`; null before the start.
     */
    val elapsed: Duration?
        get() {
            val start = start ?: return null
            val end = participant.finishTime ?: at
            return Duration.between(start, end).takeUnless { it.isNegative }
        }

    /** The distance covered in metres, null when unknown. */
    val distanceCovered: Double?
        get() = participant.distance

    /**
     * The average speed in metres per second, null until time and distance are both known.
     */
    val averageSpeed: Double?
        get() {
            val seconds = elapsed?.toMillis()?.div(1000.0)?.takeIf { it > 0.0 } ?: return null
            val metres = distanceCovered?.takeIf { it > 0.0 } ?: return null
            return metres / seconds
        }

    /**
     * The race time the participant will finish in: the actual one once finished, else the
     * race distance at the average speed so far; null when it cannot be told.
     */
    val expectedRaceTime: Duration?
        get() {
            if (participant.finishTime != null) return elapsed
            val speed = averageSpeed ?: return null
            val distance = raceDistance ?: return null
            return Duration.ofMillis((distance / speed * 1000).toLong())
        }

    /**
     * The distance in kilometres with one decimal, such as "12.3 km". distanceFromStart, when
     * given, is shown instead of the distance covered (a participant waiting at a timeline shows
     * the timeline's distance); an empty text when neither is known.
     */
    fun formatDistance(context: Context, distanceFromStart: Double?): String {
        val metres = distanceFromStart ?: distanceCovered ?: return ""
        return String.format(locale(context), "%.1f km", metres / 1000.0)
    }

    /**
     * The time raced at `time` (the snapshot's moment when null) as h:mm:ss, an empty text before
     * the start.
     */
    fun formatTime(context: Context, time: ZonedDateTime?): String {
        val raced = racedAt(time) ?: return ""
        return formatDuration(locale(context), raced)
    }

    /**
     * How far the time raced at `time` (the snapshot's moment when null) is ahead of, or behind,
     * a target race time of targetDuration seconds: "+0:02:13" behind, "-0:01:05" ahead. An empty
     * text before the start.
     */
    fun formatTimeAt(context: Context, time: ZonedDateTime?, targetDuration: Double): String {
        val raced = racedAt(time) ?: return ""
        val difference = raced.minusMillis((targetDuration * 1000).toLong())
        val sign = if (difference.isNegative) "-" else "+"
        return sign + formatDuration(locale(context), difference.abs())
    }

    /**
     * How much of the race distance is covered, in percent, such as "42%"; an empty text when
     * the race distance or the distance covered is unknown.
     */
    fun progress(): String {
        val distance = raceDistance ?: return ""
        val covered = distanceCovered ?: return ""
        val percent = (covered / distance * 100).coerceIn(0.0, 100.0)
        return String.format(Locale.getDefault(), "%d%%", percent.toInt())
    }

    /**
     * The finish race time as h:mm:ss: the actual one once finished, the expected one while
     * racing; "-" when it cannot be told.
     */
    fun finishTime(): String =
        expectedRaceTime?.let { formatDuration(Locale.getDefault(), it) } ?: "-"

    /**
     * The time of day the participant is expected to finish, or did finish, in the short style
     * of the device locale, such as "11:42"; "-" when it cannot be told.
     */
    fun expectedFinishTime(): String {
        val finish = participant.finishTime
            ?: start?.let { start -> expectedRaceTime?.let { start.plus(it) } }
            ?: return "-"
        return finish.withZoneSameInstant(at.zone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
    }

    /**
     * One line about the race so far: the distance covered and the average pace, such as
     * "12.3 km · 5:12 /km". Before the start, or for a participant who did not start, it is empty.
     */
    fun summary(context: Context): String {
        if (participant.state == ParticipantState.BEFORE || participant.state == ParticipantState.DID_NOT_START) {
            return ""
        }
        return listOf(formatDistance(context, null), ParticipantStatistics.averagePace(this))
            .filter { it.isNotEmpty() && it != "-" }
            .joinToString(" · ")
    }

    private fun racedAt(time: ZonedDateTime?): Duration? {
        val start = start ?: return null
        val end = participant.finishTime?.takeIf { time == null || it.isBefore(time) } ?: time ?: at
        return Duration.between(start, end).takeUnless { it.isNegative }
    }

    private fun locale(context: Context): Locale = context.resources.configuration.locales[0]

    private fun formatDuration(locale: Locale, duration: Duration): String {
        val seconds = duration.seconds
        return String.format(locale, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
