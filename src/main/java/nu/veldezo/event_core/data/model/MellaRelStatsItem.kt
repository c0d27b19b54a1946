package nu.veldezo.event_core.data.model

import java.time.Duration
import java.time.ZonedDateTime
import java.util.Locale

/**
 * One sport leg of a MellaRel participant: its sport and distance, when the leg started, the time
 * spent in it and the break before it.
 */
data class MellaRelStatsItem(
    val sport: Sport,
    val distance: Double,
    val startTime: ZonedDateTime? = null,
    val timeSpent: Duration? = null,
    val timeBreak: Duration? = null,
) {

    /**
     * The time spent in the leg as h:mm:ss; a leg still going counts from its start until now.
     */
    fun durationText(): String {
        val duration = timeSpent
            ?: startTime?.let { Duration.between(it, ZonedDateTime.now()).takeUnless { d -> d.isNegative } }
            ?: Duration.ZERO
        val seconds = duration.seconds
        return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
