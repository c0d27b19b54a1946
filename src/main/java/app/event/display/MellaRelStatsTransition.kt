package app.event.display

import java.time.Duration
import java.util.Locale

/**
 * The changeover between two legs of a MellaRel participant: timeSpent is the time spent in the
 * leg before it, timeBreak the break before the next leg (null while it is not known).
 */
data class MellaRelStatsTransition(
    val timeSpent: Duration?,
    val timeBreak: Duration?,
) {
    /**
     * The break as h:mm:ss, 0:00:00 while it is not known.
     */
    fun durationText(): String {
        val seconds = (timeBreak ?: Duration.ZERO).seconds
        return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
