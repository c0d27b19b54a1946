package nu.veldezo.event_core.gps_tracking

import android.location.Location
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import app.event.display.GpsLiveTrackingSession

/**
 * Finds the timing loop a GPS fix passes, for the session [session] gives: only loops after the
 * last passed one count, in the race's course order. A TIMELINE session passes a loop when the fix
 * lies within [RADIUS_METRES] of it; a DISTANCE session passes the furthest loop whose course
 * distance the distance covered since the loop the session started at has reached.
 */
class TimelineValidator(private val session: () -> GpsLiveTrackingSession?) {

    private var startSessionId: Long? = null
    private var startDistance = 0.0

    fun findTimeline(
        location: Location,
        time: ZonedDateTime,
        lastPassing: LastGpsPassing?,
        distance: Double,
    ): TimingLoop? {
        val current = session() ?: return null
        val loops = current.race?.timingLoops.orEmpty()
        if (loops.isEmpty()) return null
        val lastIndex = loops.indexOfFirst { it.id == lastPassing?.timingLoop?.id }
        val ahead = loops.drop(lastIndex + 1)
        // A passing is never dated before the one it follows.
        if (lastPassing != null && time.isBefore(lastPassing.time)) return null
        return when (current.serviceType) {
            GpsTrackingService.Type.TIMELINE -> ahead.firstOrNull { loop ->
                !loop.isStart && distanceTo(location, loop) <= RADIUS_METRES
            }
            GpsTrackingService.Type.DISTANCE -> {
                // The distance is counted from the loop the session started at.
                if (startSessionId != current.id) {
                    startSessionId = current.id
                    startDistance = lastPassing?.timingLoop?.distance ?: 0.0
                }
                ahead.lastOrNull { loop ->
                    val loopDistance = loop.distance
                    loopDistance != null && loop.type != TimingLoopType.START &&
                        loopDistance <= startDistance + distance
                }
            }
        }
    }

    private fun distanceTo(location: Location, loop: TimingLoop): Float {
        val result = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, loop.latitude, loop.longitude, result)
        return result[0]
    }

    companion object {
        const val RADIUS_METRES = 50f
    }
}
