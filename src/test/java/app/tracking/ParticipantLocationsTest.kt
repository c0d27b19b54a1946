/*
 * Checks ParticipantLocations.estimate and ParticipantShareLoader's path helpers on a straight
 * course of 21 points spaced 0.001 degrees of latitude apart. estimate turns a passing, the
 * course, its loops and a time into the index of the last point passed plus an interpolated
 * position.
 */
package app.tracking

import android.app.Application
import app.dialog.ParticipantShareLoader
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.util.Direction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where a participant stands on the course: moved on from its passing at its speed, held at blocking loops. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParticipantLocationsTest {
    private val path = (0..20).map { LatLng(46.0 + it * 0.001, 8.0) }
    private val segment = ParticipantShareLoader.distance(path[0], path[1])
    private val split = TimingLoop(2, "Split", TimingLoopType.SPLIT, pathIndex = 10)
    private val finish = TimingLoop(3, "Finish", TimingLoopType.FINISH, pathIndex = 20)
    private val now = ZonedDateTime.parse("2025-04-06T08:10:00Z")

    private fun passingAt(loop: TimingLoop, secondsAgo: Long, speed: Double, delaySeconds: Long = 0) =
        LivePassing(1, Participant(11), loop, now.minusSeconds(secondsAgo), speed, Duration.ofSeconds(delaySeconds))

    @Test
    fun thePassingIsMovedOnAtItsSpeed_lessTheReportingDelay() {
        // 60 s less 10 s delay at 2.5 x segment/s: two and a half segments past the split.
        val (index, position) = ParticipantLocations.estimate(passingAt(split, 60, segment / 20, 10), path, listOf(split, finish), now)

        // 60 s less the 10 s delay leaves 50 s, and at segment/20 per second that is 2.5 segments
        // past index 10. So the last point passed is 12, and halfway to 13 lies latitude 46.0125.
        assertEquals(12, index)
        assertEquals(46.0125, position.latitude, 1e-6)
        assertEquals(ParticipantShareLoader.locateOnPath(segment * 2.5, 10, path).index, 12)
    }

    @Test
    fun aBlockingLoopHoldsTheEstimate_andTheCourseEndStopsIt() {
        val gate = TimingLoop(4, "Gate", TimingLoopType.SPLIT, pathIndex = 11, blocksEstimate = true)
        // 600 s at 10 per second would run far past the split, but the gate at index 11 blocks the
        // estimate and holds it exactly on that point.
        assertEquals(11 to path[11], ParticipantLocations.estimate(passingAt(split, 600, 10.0), path, listOf(split, gate, finish), now))
        // Without a gate, 6000 s runs off the course and the estimate stops on the last point.
        assertEquals(20 to path[20], ParticipantLocations.estimate(passingAt(split, 6000, 10.0), path, listOf(split, finish), now))
        assertEquals(20 to path[20], ParticipantLocations.estimate(passingAt(finish, 0, 0.0), path, listOf(split, finish), now))
    }

    @Test
    fun theHighlightedStretchReachesAHundredMetresEachWay() {
        // Sparse points lie about 111 m apart, so backward keeps only the start point and forward
        // finds nothing.
        assertEquals(listOf(path[10]), ParticipantShareLoader.pathSection(10, path, Direction.BACKWARD))
        assertEquals(emptyList<LatLng>(), ParticipantShareLoader.pathSection(10, path, Direction.FORWARD))
        val dense = (0..20).map { LatLng(46.0 + it * 0.0002, 8.0) }
        // Dense points lie about 22 m apart, so four steps fit in a hundred metres. Backward gives
        // indices 6 to 10 with the start included, and forward gives 11 to 14.
        assertEquals(dense.subList(6, 11), ParticipantShareLoader.pathSection(10, dense, Direction.BACKWARD))
        assertEquals(dense.subList(11, 15), ParticipantShareLoader.pathSection(10, dense, Direction.FORWARD))
    }
}
