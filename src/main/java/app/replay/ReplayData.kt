package app.replay

import app.event.display.ParticipantPassings
import java.time.Duration
import nu.veldezo.event_core.data.model.Race

/**
 * A race replay: the race (its course) and each shown participant's passings, with the replay's
 * time; as the repository builds it, duration is the replay's length (the last passing), while the
 * replay screen draws it with duration set to the replay time shown.
 */
data class ReplayData(
    val race: Race?,
    val passings: List<ParticipantPassings>,
    val duration: Duration,
)
