package app.event.display

import android.content.Context
import events.tracx.jungfraumarathon.R
import java.util.Locale
import nu.veldezo.event_core.data.model.Sport

/**
 * The pace line of a participant card, from a snapshot of the participant's stats. Sports on foot
 * show a pace in minutes per kilometre, all others a speed in kilometres per hour.
 */
data class PaceInfo(
    val stats: ParticipantStats,
) {
    private val showsPace: Boolean
        get() = stats.participant.race?.sport in PACE_SPORTS

    /**
     * The average pace ("5:12 /km") or speed ("28.4 km/h"), "-" while it is not known.
     */
    fun pace(): String {
        if (showsPace) return ParticipantStatistics.averagePace(stats)
        val speed = stats.averageSpeed ?: return "-"
        return String.format(Locale.getDefault(), "%.1f km/h", speed * 3.6)
    }

    /**
     * The distance covered, or distanceFromStart when given, such as "12.3 km".
     */
    fun distanceText(context: Context, distanceFromStart: Double?): String =
        stats.formatDistance(context, distanceFromStart)

    /**
     * The label above pace(): average pace or average speed.
     */
    fun paceLabel(context: Context): String =
        context.getString(if (showsPace) R.string.participant_detail_statistics_average_pace else R.string.average_speed)

    private companion object {
        val PACE_SPORTS = setOf(Sport.RUNNING, Sport.WALKING, Sport.OBSTACLE_RUN)
    }
}
