/*
 * Checks ParticipantStats for a 42 km race, computed at a given instant rather than the current
 * time. The tests cover average pace, projected finish time, progress, and time against a target,
 * for a racing participant and a finished one.
 */
package app.event.display

import androidx.test.core.app.ApplicationProvider
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.ParticipantState
import nu.veldezo.event_core.data.model.Race
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application gives formatTimeAt its context without running the app's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ParticipantStatsTest {

    private val start = ZonedDateTime.parse("2024-05-12T09:00:00Z")
    private val race = Race(id = 7, distance = 42_000.0)

    @Test
    fun aRacingParticipantIsProjectedAtItsAverageSpeedSoFar() {
        // 12 km in one hour: 5:00 /km, so 42 km take 3:30:00.
        val participant = Participant(id = 1, race = race, actualStart = start, distance = 12_000.0, state = ParticipantState.DURING)
        val stats = ParticipantStats(participant, at = start.plusHours(1))
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertEquals("5:00 /km", ParticipantStatistics.averagePace(stats))
        assertEquals("3:30:00", stats.finishTime())
        // 12 of 42 km is 28.57 %, shown as 28%, so progress is cut rather than rounded.
        assertEquals("28%", stats.progress())
        // One hour raced against a target of 1:02:00 is two minutes ahead.
        assertEquals("-0:02:00", stats.formatTimeAt(context, null, 3720.0))
    }

    @Test
    fun aFinishedParticipantKeepsItsActualRaceTime() {
        val participant = Participant(
            id = 1, race = race, actualStart = start, finishTime = start.plusMinutes(200),
            distance = 42_000.0, state = ParticipantState.FINISHED,
        )
        // The stats are taken six hours after the start, yet the finish time is the finish minus
        // the actual start (200 minutes, 3:20:00). Progress is 42000 of 42000 m, which is 100%.
        val stats = ParticipantStats(participant, at = start.plusHours(6))
        assertEquals("3:20:00", stats.finishTime())
        assertEquals("100%", stats.progress())
    }
}
