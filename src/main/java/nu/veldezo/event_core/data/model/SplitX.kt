package nu.veldezo.event_core.data.model

import java.time.Duration

/**
 * A participant's split as the race comparison plots it: the distance reached and the time taken.
 */
data class SplitX(
    val distance: Double,
    val time: Duration,
)
