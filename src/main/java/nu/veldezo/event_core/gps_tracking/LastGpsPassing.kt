package nu.veldezo.event_core.gps_tracking

import com.squareup.moshi.JsonClass
import java.time.Duration
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.TimingLoop

/**
 * The last timing loop the phone passed during a GPS session: the loop, when it was passed and the
 * speed (metres per second) over the stretch from the loop passed before it, where both loops have
 * a course distance. Stored as JSON in the session's lastPassing column.
 */
@JsonClass(generateAdapter = false)
data class LastGpsPassing(
    val timingLoop: TimingLoop,
    val time: ZonedDateTime,
    val speed: Double?,
)

/**
 * The speed from this passing to a passing of [loop] at [time]: the course distance between the two
 * loops over the time between them. Null without a previous passing, without course distances, or
 * when no time or no distance lies between them.
 */
fun LastGpsPassing?.progressFor(loop: TimingLoop, time: ZonedDateTime): Double? {
    val previous = this ?: return null
    val from = previous.timingLoop.distance ?: return null
    val to = loop.distance ?: return null
    val seconds = Duration.between(previous.time, time).toMillis() / 1000.0
    if (seconds <= 0.0 || to <= from) return null
    return (to - from) / seconds
}
