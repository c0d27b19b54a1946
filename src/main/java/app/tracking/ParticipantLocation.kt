package app.tracking

import app.dialog.ParticipantShareLoader
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import java.time.ZonedDateTime
import kotlin.math.max
import kotlin.math.min
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType

/**
 * Where a participant is estimated to be on the race map: from its latest live passing, moved on
 * along the course at the passing's speed for the time since.
 */
data class ParticipantLocation(
    val participant: Participant,
    val position: LatLng,
    val pathIndex: Int,
    val passing: LivePassing,
)

/** The map positions of a race's participants, estimated from their live passings. */
object ParticipantLocations {

    /**
     * One location per participant of [participants] that has a passing in [data]: at the path
     * end after a finish passing, else [LivePassing.speed] metres per second times the time since
     * the passing (less its reporting delay) along the path from the passing's loop. The estimate
     * stops at the last timing loop and does not pass a loop that blocks estimates.
     */
    fun locate(participants: List<Participant>, data: TrackingData?, now: ZonedDateTime): List<ParticipantLocation> {
        if (data == null) return emptyList()
        val path = data.path.filterIsInstance<LatLng>()
        if (path.isEmpty()) return emptyList()
        val loops = data.timelines.filterIsInstance<TimingLoop>()
        val passings = data.passings.filterIsInstance<LivePassing>()
        return participants.mapNotNull { participant ->
            val passing = passings
                .filter { it.participant.id == participant.id }
                .maxByOrNull { it.timestamp.toInstant() }
                ?: return@mapNotNull null
            val (index, position) = estimate(passing, path, loops, now)
            ParticipantLocation(participant, position, index, passing)
        }
    }

    /** The path index and map point [passing] leads to at [now] (see [locate]). */
    fun estimate(passing: LivePassing, path: List<LatLng>, loops: List<TimingLoop>, now: ZonedDateTime): Pair<Int, LatLng> {
        val endIndex = min(loops.lastOrNull()?.pathIndex ?: path.lastIndex, path.lastIndex)
        if (passing.timingLoop.type == TimingLoopType.FINISH) {
            return endIndex to path[endIndex]
        }
        val startIndex = (passing.timingLoop.pathIndex ?: 0).coerceIn(0, path.lastIndex)
        val elapsedMillis = max(
            0L,
            Duration.between(passing.timestamp, now).toMillis() - (passing.delay?.toMillis() ?: 0L),
        )
        val located = ParticipantShareLoader.locateOnPath(elapsedMillis / 1000.0 * passing.speed, startIndex, path)
        val nextLoop = RaceTrackingViewModel.findNextTimingLoop(loops, passing)
        val blockIndex = nextLoop?.pathIndex?.takeIf { nextLoop.blocksEstimate }
        var index = located.index
        var fraction = located.fraction.toDouble()
        if (blockIndex != null && index >= blockIndex) {
            index = blockIndex
            fraction = 0.0
        }
        if (index >= endIndex) {
            return endIndex to path[endIndex]
        }
        val from = path[index]
        val to = path[min(index + 1, path.lastIndex)]
        val position = LatLng(
            from.latitude + (to.latitude - from.latitude) * fraction,
            from.longitude + (to.longitude - from.longitude) * fraction,
        )
        return index to position
    }
}
