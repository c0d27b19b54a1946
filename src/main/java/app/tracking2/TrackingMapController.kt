/*
 * Keeps Google Map markers, per-participant polylines and the camera in step with live timing
 * passings along a fixed course path. setMapAndPaths must run first, because every later step
 * reads the map, the path points and the ordered timing loops it stores. For each passing,
 * updateParticipantMarker estimates how far along the path the participant has moved, replaces the
 * marker and polyline, and returns a MoveStep; animateMarkerAlongPath then moves the marker across
 * that one path segment. updateCameraFromPositions is a self-reposting, throttled loop that steers
 * the camera according to viewMode, and setViewMode repositions the camera once when the mode
 * changes. clear tears all of this down and cancels the running animators, jobs and the helicopter
 * runnable.
 */
package app.tracking2

import runnables.HelicopterRunnable
import camera.GoogleMapSettings
import defaults.DefaultAction
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Property
import android.view.animation.LinearInterpolator
import app.dialog.ParticipantShareLoader
import app.event.display.InterpolationResult
import app.util.common.AppUtils
import com.google.android.gms.internal.measurement.y1_2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.c_2
import com.google.android.gms.maps.model.j_2
import com.google.android.gms.maps.model.l_2
import com.google.android.gms.maps.model.n_2
import com.google.android.gms.maps.model.o_2
import java.util.Collections
import kotlin.NoWhenBranchMatchedException
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import nu.veldezo.event_core.data.model.LivePassing
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.TimingLoop
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.util.LocationUtils.Direction
import app.session.Clock as ThemeColors
import jobs.CoroutineJobHandle
import mapview.GoogleMapInstance
import nu.veldezo.event_core.util.Logger
import actions.Action
import ui.common.WrappedObject
import callbacks.CameraAnimationCallback
import listeners.AnimatorEndListener
import polyline.PolylineDelegateProxy
import polyline.ParcelHelper
import colors.ColorAlpha
import geo.GeoMath

class TrackingMapController {

    /**
     * Pure geometry and list helpers that read no controller state.
     */
    companion object {
        /**
         * Initial great-circle bearing in degrees from one point to another, 0 being north and
         * positive clockwise; for example (0,0) to (0,1) gives x = sin 1° and y = 0, so atan2
         * returns 90 (due east).
         */
        fun computeBearing(from: LatLng, to: LatLng): Float {
            val lat1 = Math.toRadians(from.latitude)
            val lon1 = Math.toRadians(from.longitude)
            val lat2 = Math.toRadians(to.latitude)
            val lon2 = Math.toRadians(to.longitude)
            val x = sin(lon2 - lon1) * cos(lat2)
            val y = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(lon2 - lon1)
            val br = Math.toDegrees(atan2(x, y))
            // atan2 already yields values from -180 to 180, so only exactly 180 takes the wrap
            // formula: ((360 % 360) + 360) % 360 - 180 = -180, keeping the result in [-180, 180).
            val normalized = if (br >= -180.0 && br < 180.0) br else ((br + 180.0) % 360.0 + 360.0) % 360.0 - 180.0
            return normalized.toFloat()
        }

        /**
         * Returns the loop after the one in the passing, or null only when there are no loops at
         * all.
         */
        fun findNextTimingLoop(timingLoops: ArrayList<TimingLoop>, passing: LivePassing): TimingLoop? {
            if (timingLoops.isEmpty()) {
                return null
            } else {
                // If the passing's loop is not in the list this is -1, so the code below returns
                // the first loop.
                val currentLoopIndex = timingLoops.indexOfFirst { it.id == passing.timingLoop.id }
                // Capped at the last index, so with three loops a passing at the third (index 2)
                // gets the third loop back instead of running past the end.
                val nextLoopIndex = min(currentLoopIndex + 1, timingLoops.lastIndex)
                return timingLoops[nextLoopIndex]
            }
        }

        /**
         * Maps any angle into [0, 360): -30 becomes 330 and 725 becomes 5.
         */
        fun normalizeDegrees(degrees: Float): Float {
            val remainder = degrees % 360f
            return if (remainder < 0f) remainder + 360f else remainder
        }
    }

    /**
     * Property.of finds the Marker's position getter and setter by name, so the ObjectAnimators
     * below can set marker positions frame by frame.
     */
    val markerPositionProperty: Property<Marker, LatLng> = Property.of(Marker::class.java, LatLng::class.java, "position")
    val latLngEvaluator = PathEvaluator()

    /**
     * All maps below are keyed by participant id; clear cancels or removes every entry before
     * emptying them.
     */
    val overlays = mutableMapOf<Long, CoroutineJobHandle>()
    val markers = mutableMapOf<Long, Marker>()
    /**
     * Holds the polyline drawn for each participant, which is the object the Parcel transactions
     * below operate on.
     */
    val infoWindows = mutableMapOf<Long, n_2>()
    /**
     * Course points in order; timing loops refer to positions here through pathIndex.
     */
    val path: ArrayList<LatLng> = arrayListOf()
    val timingLoops: ArrayList<TimingLoop> = arrayListOf()
    /**
     * The marker animator currently running for each participant, kept so a newer step or clear
     * can cancel it.
     */
    val markerAnimators = mutableMapOf<Long, ValueAnimator>()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Used both as the minimum gap between camera updates and as the delay before the camera loop
     * posts itself again.
     */
    val minUpdateIntervalMillis = 100L
    /**
     * Starting at 0 means the first camera update always passes the throttle.
     */
    var lastCameraUpdateMillis = 0L

    /**
     * Bearing the chase and helicopter cameras actually use; it turns toward the raw movement
     * bearing by at most maxHeadingDelta per update.
     */
    var smoothedBearing = 0f
    /**
     * When false, the next camera update snaps smoothedBearing straight to the raw bearing instead
     * of turning gradually; selection and mode changes reset it.
     */
    var bearingInitialized = false
    /**
     * Largest change in degrees that interpolateBearing allows per call.
     */
    val maxHeadingDelta = 8f
    val helicopterZoom = 18.5f
    val helicopterDistance = 75.0
    val topTilt = 55f
    val defaultZoom = 17f
    val unusedDistance = 40.0
    val staleTimeoutMillis = 75_000L
    val frameDurationMillis = 33L
    val followZoom = 18f
    val followTilt = 80f

    /**
     * Together with lastFollowUpdateMillis, makes updateCameraFromPositions skip camera moves for
     * 10 s after the pause starts.
     */
    var autoFollowPaused = false
    var lastFollowUpdateMillis = 0L
    /**
     * While set, animateCamera drops new camera requests, so only one of its animations runs at a
     * time.
     */
    var cameraUpdatePending = false

    var map: GoogleMapInstance? = null
    var selectedId: Long? = null

    var animationThrottle: Action = DefaultAction(29)

    var viewMode: MapViewMode = MapViewMode.TOP_DOWN

    /**
     * At most one helicopter runnable is posted at a time; every place that replaces or ends it
     * removes the old one from uiHandler first.
     */
    var helicopterRunnable: HelicopterRunnable? = null
    var helicopterHeading = 0f

    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Passed to the map with each animateCamera call for the animation it starts.
     */
    val frameCallback = CameraAnimationCallback(15, this)

    val delayedHandler = Handler(Looper.getMainLooper())

    /**
     * Copies the given lists, so later changes to the caller's lists do not reach this controller.
     */
    fun setMapAndPaths(map: GoogleMapInstance, path: List<LatLng>, timingLoops: List<TimingLoop>) {
        this.map = map

        this.path.clear()
        this.path.addAll(path)

        this.timingLoops.clear()
        this.timingLoops.addAll(timingLoops)
    }

    /**
     * The map reference is dropped first, so camera and marker calls made after this do nothing
     * until setMapAndPaths runs again.
     */
    fun clear() {
        map = null

        path.clear()
        timingLoops.clear()

        bearingInitialized = false
        delayedHandler.removeCallbacksAndMessages(null)

        helicopterRunnable?.let {
            uiHandler.removeCallbacks(it)
            helicopterRunnable = null
        }

        // Listeners are removed before cancel because ValueAnimator.cancel also fires
        // onAnimationEnd, which would otherwise run end handling on a controller being torn down.
        markerAnimators.values.forEach {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        markerAnimators.clear()

        overlays.values.forEach { job -> job.cancel(null) }
        overlays.clear()

        markers.values.forEach { it.remove() }
        markers.clear()
        // RemoteException is checked, so it is rethrown wrapped in the unchecked
        // RuntimeRemoteException, as every polyline transaction in this class does.
        infoWindows.values.forEach {
            try {
                // Remove the polyline
                val delegate = it.a as PolylineDelegateProxy
                delegate.transactVoid(delegate.obtainParcel(), 1)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        infoWindows.clear()
    }

    fun getMarkerPosition(id: Long): LatLng? {
        return markers[id]?.position
    }

    /**
     * Requests that arrive while an earlier one is still pending are dropped, not queued; with no
     * map the flag is still set.
     */
    fun animateCamera(update: GoogleMapSettings, durationMs: Int) {
        if (!cameraUpdatePending) {
            cameraUpdatePending = true
            map?.animateCamera(update, durationMs, frameCallback)
        }
    }

    /**
     * The previously selected participant goes back to z-index 700 (the default
     * placeParticipantMarker uses), and the new one is drawn above every other marker.
     */
    fun selectParticipant(id: Long?) {
        val oldId = selectedId
        if (oldId != null) {
            markers[oldId]?.setZIndex(700f)
            infoWindows[oldId]?.a(false)
        }
        if (id != null) {
            markers[id]?.setZIndex(Float.MAX_VALUE)
            infoWindows[id]?.a(true)
        }
        selectedId = id
        // Changing the subject makes the next camera update snap to the new participant's bearing.
        bearingInitialized = false
    }

    /**
     * The camera faces along the course at the participant's nearest path point, or north when
     * that bearing cannot be found.
     */
    fun followParticipant(id: Long) {
        selectParticipant(id)
        viewMode = MapViewMode.CHASE
        bearingInitialized = false

        // Without a marker for this id the mode still switches to CHASE, but the camera does not
        // move.
        val position = getMarkerPosition(id) ?: return
        val bearing = bearingToNearestPathSegment(position) ?: 0f

        val update = y1_2.p(
            CameraPosition(
                position,
                followZoom,
                followTilt,
                bearing
            )
        )
        animateCamera(update, 1000)
    }

    /**
     * Any mode change ends an auto-follow pause, and the camera is moved once here; later moves
     * come from updateCameraFromPositions.
     */
    fun setViewMode(mode: MapViewMode) {
        autoFollowPaused = false

        val oldMode = viewMode
        viewMode = mode
        bearingInitialized = false

        Logger.debug("MapViewMode changed from $oldMode to $mode")

        // The helicopter runnable stops only when leaving HELICOPTER; this runs even without a
        // map.
        if (oldMode == MapViewMode.HELICOPTER && mode != MapViewMode.HELICOPTER) {
            helicopterRunnable?.let {
                uiHandler.removeCallbacks(it)
                helicopterRunnable = null
            }
        }

        // Picking the same mode again, or having no map, leaves the camera where it is.
        if (map == null || oldMode == mode) return

        // Branches follow the declaration order of MapViewMode
        when (mode.ordinal) {
            // Fits the camera to the bounds of all path points with 100 of padding; it calls the
            // map directly, so a pending animateCamera request does not block it.
            3 -> {
                if (path.isNotEmpty() && map != null) {
                    val bounds: LatLngBounds? = if (path.isEmpty()) {
                        null
                    } else {
                        val builder = j_2()
                        for (point in path) {
                            builder.b(point)
                        }
                        builder.a()
                    }
                    if (bounds != null) {
                        val update = y1_2.r(bounds, 100)
                        map?.animateCamera(update, 500, null)
                    }
                }
            }

            0 -> {
                // Modes 0, 1 and 2 need a selected participant with a placed marker; without one
                // the mode still changes but the camera stays put.
                val participantId = selectedId ?: return
                val position = getMarkerPosition(participantId) ?: return
                val bearing = bearingToNearestPathSegment(position) ?: 0f
                val update = y1_2.p(
                    CameraPosition(
                        position,
                        followZoom,
                        followTilt,
                        bearing
                    )
                )
                animateCamera(update, 1000)
            }

            1 -> {
                val participantId = selectedId ?: return
                val position = getMarkerPosition(participantId) ?: return
                val bearing = bearingToNearestPathSegment(position) ?: 0f

                // The camera stands helicopterDistance ahead of the participant along the course
                // and turns back toward them: a course bearing of 30 gives a camera heading of
                // 210.
                val north = normalizeDegrees(bearing + 180f)
                val target = GeoMath.offset(position, helicopterDistance, bearing.toDouble())

                val update = y1_2.p(
                    CameraPosition(
                        target,
                        helicopterZoom,
                        followTilt,
                        north
                    )
                )
                animateCamera(update, 1000)
            }

            // Only checks that the selected participant has a marker; the camera is then driven by
            // the posted HelicopterRunnable starting from a random heading.
            2 -> {
                val participantId = selectedId ?: return
                getMarkerPosition(participantId) ?: return

                helicopterRunnable?.let {
                    uiHandler.removeCallbacks(it)
                    helicopterRunnable = null
                }

                helicopterHeading = (Math.random() * 360).toFloat()
                val runnable = HelicopterRunnable(27, this)
                helicopterRunnable = runnable
                uiHandler.post(runnable)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Turns from the current bearing toward the target along the shorter way round, at most
     * maxHeadingDelta degrees per call.
     */
    fun interpolateBearing(
        currentBearing: Float,
        targetBearing: Float
    ): Float {
        val normalizedTarget = normalizeDegrees(targetBearing)
        val normalizedCurrent = normalizeDegrees(currentBearing)

        var delta = normalizedTarget - normalizedCurrent

        // Picks the shorter turn: current 350 and target 10 give a delta of -340, which becomes
        // +20.
        if (delta > 180f) {
            delta -= 360f
        } else if (delta < -180f) {
            delta += 360f
        }

        // The +20 from that example is clamped to +8, so the result is 358; current 10 and target
        // 350 likewise give 2.
        return normalizeDegrees(
            normalizedCurrent +
                    delta.coerceIn(-maxHeadingDelta, maxHeadingDelta)
        )
    }

    /**
     * Returns null when the path has fewer than two points, because a bearing needs a pair of
     * points.
     */
    fun bearingToNearestPathSegment(current: LatLng): Float? {
        if (path.size < 2) return null

        var nearestIndex = -1
        var nearestDistance = Double.MAX_VALUE

        // The constant factor scales every distance alike, so it does not change which point is
        // nearest.
        path.forEachIndexed { index, point ->
            val distance = GeoMath.angularDistance(
                current,
                point
            ) * 6371009.0

            if (distance < nearestDistance) {
                nearestDistance = distance
                nearestIndex = index
            }
        }

        // Stays -1 only if no distance compares below Double.MAX_VALUE, for example when every
        // distance is NaN.
        if (nearestIndex == -1) return null

        // Normally pairs the nearest point with the one after it; for the last point it uses the
        // one before, so the bearing runs from the last point back toward its predecessor.
        val neighborIndex =
            if (nearestIndex >= path.size - 1) {
                nearestIndex - 1
            } else {
                nearestIndex + 1
            }

        if (neighborIndex !in path.indices) return null

        return computeBearing(
            path[nearestIndex],
            path[neighborIndex]
        )
    }

    /**
     * Creates a fresh marker at latLng and then removes the participant's old one, so the
     * participant always has exactly one marker entry once a map exists.
     */
    suspend fun placeParticipantMarker(
        context: Context,
        participant: Participant,
        latLng: LatLng?
    ): Marker? {
        val currentMarker = markers[participant.id]
        // Keeps the old marker's z-index, so a selected participant stays on top after being
        // replaced.
        val currentZ = currentMarker?.zIndex ?: 700f

        // With a null map the options block is never evaluated, so the null check below does not
        // throw and the method returns null.
        val marker = map?.addMarker(
            l_2().apply {
                e = 0.5f
                f = 0.5f
                a = latLng ?: throw IllegalArgumentException("latlng cannot be null - a position is required.")
                n = currentZ
                d = ParticipantShareLoader.markerIcon(context, participant)
            }
        )

        // The participant is stored as the marker's tag, so code holding only the marker can find
        // whom it represents.
        marker?.tag = participant

        markers[participant.id]?.remove()
        if (marker != null) {
            markers[participant.id] = marker
        }

        return marker
    }

    /**
     * Estimates where the participant is now, from the passing's time and speed, and builds a
     * one-segment MoveStep from that estimate.
     */
    suspend fun updateParticipantMarker(
        context: Context,
        passing: LivePassing
    ): MoveStep? {
        // The last timing loop's pathIndex caps how far the estimate may go, falling back to the
        // path's last index.
        val endTimingLoops = timingLoops.lastOrNull()
        val endIndex = endTimingLoops?.pathIndex
            ?: path.lastIndex

        val speed = passing.speed

        // A passing at the finish puts the participant on the last path point with no fraction.
        val estimated = if (passing.timingLoop.type == TimingLoopType.FINISH) {
            InterpolationResult(0f, path.lastIndex)
        } else {
            val now = AppUtils.currentUtcDateTime()
            // Elapsed time since the passing, minus its reported delay, never negative; for
            // example now minus timestamp is 15 000 ms with a 3 000 ms delay, which leaves 12 000
            // ms.
            val millisSinceUpdate =
                max(
                    0L,
                    AppUtils.toEpochMillis(now) -
                            AppUtils.toEpochMillis(passing.timestamp) -
                            (passing.delay?.toMillis() ?: 0L)
                )

            // Seconds elapsed multiplied by the passing's speed: 12 s at 4 gives 48.
            val passedDistance =
                (millisSinceUpdate / 1000.0) *
                        speed

            // The distance is measured from the passing's loop position on the path, or from the
            // path start when the loop has no pathIndex.
            ParticipantShareLoader.locateOnPath(
                passedDistance,
                passing.timingLoop.pathIndex ?: 0,
                path
            )
        }

        // Caps the estimate at the end index: an estimate of 130 with an end index of 120 gives
        // 120.
        val index = min(
            estimated.index,
            endIndex
        )

        val estimatedIndexMetres = estimated.fraction

        val nextTimingLoop =
            findNextTimingLoop(
                timingLoops,
                passing
            )

        // Estimates never run past a loop that holds participants back
        val isStartLoop =
            index > (nextTimingLoop?.pathIndex ?: Int.MAX_VALUE) &&
                    nextTimingLoop?.blocksEstimate == true

        // When the estimate has passed a blocking loop, the step starts at that loop's point
        // instead; fromIndex in the returned step still carries the uncapped-by-loop index.
        val startIndex = if (isStartLoop) {
            nextTimingLoop?.pathIndex ?: index
        } else {
            index
        }

        // At the end index this equals startIndex, so the segment has zero length.
        val nextIndex = min(
            startIndex + 1,
            endIndex
        )

        val startLatLng = path.getOrNull(startIndex)
        val endLatLng = path.getOrNull(nextIndex)

        // An index outside the path, such as on an empty path, yields no step.
        if (startLatLng == null || endLatLng == null) {
            return null
        }

        // Length of the single segment the marker will animate over, using the same scaling as
        // bearingToNearestPathSegment.
        val representedDistanceMetres =
            GeoMath
                .angularDistance(
                    startLatLng,
                    endLatLng
                ) * 6371009.0

        // Seconds needed to cover the segment at the passing's speed.
        val speedMs =
            representedDistanceMetres /
                    speed

        // Converted to milliseconds, this becomes the marker animation's duration: a 20 m segment
        // at 4 gives 5 s, so 5000 ms.
        val animationSpeedMps = speedMs * 1000.0
        // The marker is always replaced at the segment start, so each step begins its animation
        // from a fresh marker.
        val previousMarker = placeParticipantMarker(context, passing.participant, startLatLng)

        val participant = passing.participant
        val participantId = participant.id

        // A participant without a polyline counts as false.
        val hadWindowOpen = infoWindows[participantId]?.let {
            try {
                // Read the boolean state of the existing polyline
                val delegate = it.a as PolylineDelegateProxy
                val parcel = delegate.transactForResult(delegate.obtainParcel(), 12)
                val state = parcel.readInt() != 0
                parcel.recycle()
                state
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        } ?: false

        // The new two-point polyline carries the old one's boolean state, so that state survives
        // the replacement below.
        val newInfoWindow = map?.addPolyline(
            o_2().also {
                Collections.addAll(it.a, startLatLng, endLatLng)
                it.d = 500f
                it.c = ColorAlpha.withAlpha(ThemeColors.themeColor(), 100)
                it.h = c_2(1)
                it.i = c_2(1)
                it.b = 50f
                it.e = hadWindowOpen
            }
        )

        // Attaching the participant lets code holding only the polyline find whom it belongs to.
        newInfoWindow?.let {
            try {
                // Attach the participant to the polyline
                val delegate = it.a as PolylineDelegateProxy
                val parcel = delegate.obtainParcel()
                ParcelHelper.writeStrongInterface(parcel, WrappedObject(participant))
                delegate.transactVoid(parcel, 27)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // The old polyline is removed only after its replacement exists, so the participant is
        // never briefly without one.
        infoWindows[participantId]?.let {
            try {
                // Remove the previous polyline
                val delegate = it.a as PolylineDelegateProxy
                delegate.transactVoid(delegate.obtainParcel(), 1)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // With a null map no polyline was added, and the map entry keeps pointing at the one just
        // removed.
        if (newInfoWindow != null) {
            infoWindows[participantId] = newInfoWindow
        }

        val x = previousMarker
        val y = newInfoWindow

        // The step records the current time as its expected end time.
        return MoveStep(
            marker = x,
            infoWindow = y,
            passing = passing,
            fromIndex = index,
            toIndex = nextIndex,
            fromIndexMetres = estimatedIndexMetres,
            nextTimingLoop = nextTimingLoop,
            startLatLng = startLatLng,
            endLatLng = endLatLng,
            expectedEndTimeMillis =
                AppUtils.toEpochMillis(AppUtils.currentUtcDateTime()),
            millsPerMetre = animationSpeedMps,
            trimPath = isStartLoop
        )
    }

    /**
     * Animates the step's marker from the segment start to its end, first cancelling any earlier
     * animation for the same participant.
     */
    fun animateMarkerAlongPath(step: MoveStep) {
        val marker = step.marker
        val startLatLng = step.startLatLng
        val endLatLng = step.endLatLng
        val index = step.fromIndex
        val passing = step.passing

        // Needs at least one timing loop, whose last pathIndex marks the course end.
        if (timingLoops.isEmpty()) {
            Logger.error("Cannot animateMarkerAlongPath: timingLoops is empty")
            return
        }

        val participantId = passing.participant.id
        val endIndex = timingLoops.last().pathIndex ?: path.lastIndex

        // As in clear, listeners are stripped before cancel so the cancelled animator's end
        // listener does not fire.
        markerAnimators[participantId]?.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }

        // A step clamped at a blocking loop, or one already at or past its next loop before the
        // finish, triggers animationThrottle.
        if (step.trimPath) {
            animationThrottle.perform()
        } else {
            val nextLoop = step.nextTimingLoop
            val isAfterNextTimingLoop =
                index >=
                        (nextLoop?.pathIndex
                            ?: Int.MAX_VALUE) &&
                        passing.timingLoop.type !=
                        TimingLoopType.FINISH

            if (isAfterNextTimingLoop) {
                animationThrottle.perform()
            }
        }

        // Normal case: a step not held at a blocking loop and still before the course end gets a
        // timed animation that also redraws the polyline.
        if (!step.trimPath && index < endIndex) {
            step.infoWindow?.let { overlay ->
                val from =
                    ParticipantShareLoader.pathSection(
                        index,
                        path,
                        Direction.BACKWARD
                    )

                val to =
                    ParticipantShareLoader.pathSection(
                        index,
                        path,
                        Direction.FORWARD
                    )

                // The polyline is rebuilt from the path section behind the index followed by the
                // section ahead of it.
                val points =
                    ArrayList<LatLng>()

                points.addAll(from)
                points.addAll(to)

                try {
                    // Replace the polyline's points
                    val delegate = overlay.a as PolylineDelegateProxy
                    val parcel = delegate.obtainParcel()
                    parcel.writeTypedList(points)
                    delegate.transactVoid(parcel, 3)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }

            val animator =
                ObjectAnimator.ofObject(
                    marker,
                    markerPositionProperty,
                    latLngEvaluator,
                    startLatLng,
                    endLatLng
                ).apply {
                    interpolator = LinearInterpolator()
                    duration = step.millsPerMetre.toLong()
                    // Starting partway through, the marker begins at the step's estimated fraction
                    // of the segment instead of at the segment start.
                    setCurrentFraction(step.fromIndexMetres)
                }

            // The update listener is given mode 0 here and mode 1 in the fallback animation below.
            animator.addUpdateListener(
                MarkerAnimationUpdateListener(
                    this,
                    participantId,
                    step,
                    0
                )
            )

            val listener =
                AnimatorEndListener(
                    this,
                    step
                )

            animator.addListener(listener)

            // Only this animator is stored for cancellation; the fallback animator below is
            // neither stored nor given an end listener.
            markerAnimators[participantId] =
                animator

            animator.start()
            return
        }

        // Held or finished steps just glide the marker across the segment in a fixed 1000 ms.
        val animator =
            ObjectAnimator.ofObject(
                marker,
                markerPositionProperty,
                latLngEvaluator,
                startLatLng,
                endLatLng
            ).apply {
                interpolator = LinearInterpolator()
                duration = 1000
            }

        animator.addUpdateListener(
            MarkerAnimationUpdateListener(
                this,
                participantId,
                step,
                1
            )
        )

        animator.start()
    }

    /**
     * One tick of the camera loop: unless paused or throttled it moves the camera for the current
     * mode, and every path through it posts the next tick after minUpdateIntervalMillis.
     */
    fun updateCameraFromPositions(
        position: LatLng,
        prev: LatLng,
        current: LatLng
    ) {
        val nowMillis =
            System.currentTimeMillis()

        // While auto-follow is paused for less than 10 s, the update is skipped but the periodic
        // update keeps posting itself.
        if (autoFollowPaused &&
            nowMillis - lastFollowUpdateMillis < 10000
        ) {
            // Each early return posts the next tick as well, so the loop keeps running while it
            // skips camera work.
            mainHandler.postDelayed(ControllerRunnable(this, 1), minUpdateIntervalMillis)
            return
        }

        // A pause of 10 s or more ends here. Updates are limited to one per more than
        // minUpdateIntervalMillis (100 ms).
        autoFollowPaused = false
        // Ticks closer than 100 ms to the last camera move are skipped; exactly 100 ms still
        // counts as too soon.
        if (nowMillis - lastCameraUpdateMillis <=
            minUpdateIntervalMillis
        ) {
            mainHandler.postDelayed(ControllerRunnable(this, 1), minUpdateIntervalMillis)
            return
        }

        // Recorded before the mode check, so modes that do nothing still reset the throttle.
        lastCameraUpdateMillis =
            nowMillis

        // Without a map no camera work happens, but the loop still posts its next tick.
        if (map != null) {
            // Branches follow the declaration order of MapViewMode
            when (viewMode.ordinal) {
                3 -> {
                    // do nothing
                }

                0 -> {
                    // The raw heading comes from the last two positions, not from the path.
                    val bearing =
                        computeBearing(
                            prev,
                            current
                        )

                    // On the first tick after a reset, the smoothed bearing starts at the raw
                    // bearing, so the camera does not swing round from an old heading.
                    if (!bearingInitialized) {
                        smoothedBearing =
                            bearing

                        bearingInitialized =
                            true
                    }

                    smoothedBearing =
                        interpolateBearing(
                            smoothedBearing,
                            bearing
                        )

                    // The camera target is placed 5 ahead of the participant along the smoothed
                    // bearing, so more of the road ahead is in view.
                    val target =
                        GeoMath.offset(
                            position,
                            5.0,
                            smoothedBearing.toDouble()
                        )

                    val update =
                        y1_2.p(
                            CameraPosition(
                                target,
                                followZoom,
                                followTilt,
                                smoothedBearing
                            )
                        )

                    // The 200 ms duration spans two ticks, so requests made while it runs are
                    // dropped by animateCamera's pending check.
                    animateCamera(
                        update,
                        (minUpdateIntervalMillis * 2).toInt()
                    )
                }

                1 -> {
                    val bearing =
                        computeBearing(
                            prev,
                            current
                        )

                    if (!bearingInitialized) {
                        smoothedBearing =
                            bearing

                        bearingInitialized =
                            true
                    }

                    smoothedBearing =
                        interpolateBearing(
                            smoothedBearing,
                            bearing
                        )

                    // As in setViewMode, the camera sits ahead of the participant and faces back
                    // toward them, 180 degrees from the smoothed bearing.
                    val north =
                        normalizeDegrees(
                            smoothedBearing + 180f
                        )

                    val target =
                        GeoMath.offset(
                            position,
                            helicopterDistance,
                            smoothedBearing.toDouble()
                        )

                    val update =
                        y1_2.p(
                            CameraPosition(
                                target,
                                helicopterZoom,
                                followTilt,
                                north
                            )
                        )

                    animateCamera(
                        update,
                        (minUpdateIntervalMillis * 2).toInt()
                    )
                }

                2 -> {
                    // do nothing
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Posts the next tick after a normal update, so once started the loop keeps rescheduling
        // itself.
        mainHandler.postDelayed(
            ControllerRunnable(this, 1),
            minUpdateIntervalMillis
        )
    }
}
