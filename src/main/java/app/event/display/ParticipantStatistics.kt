package app.event.display

import java.util.Locale

/**
 * Figures derived from a participant's stats for the statistics grid.
 */
object ParticipantStatistics {

    /**
     * The average pace so far in minutes per kilometre, such as "5:12 /km"; "-" until both the
     * time raced and the distance covered are known.
     */
    fun averagePace(stats: ParticipantStats): String {
        val speed = stats.averageSpeed ?: return "-"
        val secondsPerKilometre = (1000.0 / speed).toLong()
        return String.format(Locale.getDefault(), "%d:%02d /km", secondsPerKilometre / 60, secondsPerKilometre % 60)
    }
}
