/*
 * Places one participant's replay marker on the course polyline at a given replay time and pushes
 * it to the map. It takes the latest passing at or before that time and multiplies the seconds
 * since that passing by the passing's speed. locateOnPath turns that distance into a path index
 * and fraction. The position is interpolated between the two neighbouring path points, and the
 * marker is updated on the main thread.
 */
package app.chart

import android.content.Context
import app.event.display.ParticipantPassings
import app.event.display.InterpolationResult
import app.map.LatLngUtils
import app.dialog.ParticipantShareLoader
import app.ui.dispatch.FragmentViewBindingDelegate
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import nu.veldezo.event_core.data.model.TimingLoopType

suspend fun ReplayMarkerUpdate(
    paths: List<LatLng>,
    participantPath: ParticipantPassings,
    mapState: FragmentViewBindingDelegate,
    context: Context,
    zIndex: Int,
    color: Int,
    duration: Duration,
    hasPassings: Boolean
) {
    val n = paths.size
    if (n == 0) return
    val maxIndex = n - 1

    // Latest passing that happened at or before the replay time
    val passings = participantPath.passings.sortedBy { it.time }
    val p = passings.lastOrNull { it.time <= duration } ?: return
    val id = p.participantId
    // A finish passing pins the marker to the last path point with zero fraction, so the marker
    // stops moving.
    val visible = if (p.timingLoopType == TimingLoopType.FINISH)
        InterpolationResult(0f, paths.lastIndex)
    else {
        val elapsedSecondsCurrent =
            maxOf(0, (duration.toMillis() - p.time.toMillis())) / 1000.0
        ParticipantShareLoader.locateOnPath(
            elapsedSecondsCurrent * p.speed,
            p.startIndex,
            paths
        )
    }

    // Both indices are clamped to maxIndex, so at the last point start and end are the same point
    // and interpolation returns it.
    val start = paths[minOf(visible.index, maxIndex)]
    val end = paths[minOf(visible.index + 1, maxIndex)]
    val point = LatLngUtils.interpolate(start, end, visible.fraction)
    val timeStr = p.label()


    withContext(Dispatchers.Main) {
        mapState.updateMarker(
            id,
            zIndex,
            hasPassings,
            point,
            context,
            color,
            timeStr
        )
    }
}
