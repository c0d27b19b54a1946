package app.tracking

import android.animation.ValueAnimator
import android.os.Looper
import camera.CameraMapHolder
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import app.event.display.RaceHighlight

/**
 * Fields are typed Any because the two constructor paths give them different roles: highlight tour
 * or event dispatch. Each method casts to the role it assumes, so mixing roles throws
 * ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class RouteCameraController {
    var active = false
    val map: Any
    val pauseUpdates: Any
    val animationRunner: Any
    val deferEvent: Any
    val onActiveChanged: Any
    val cameraAnimator: Any
    val routeHighlights: Any
    var stopped = false

    constructor(
        map: R7.d_2,
        pauseUpdates: (Long) -> Unit,
        animationRunner: (RaceHighlight, Long) -> Unit,
        deferEvent: () -> Unit,
        onActiveChanged: (Boolean) -> Unit,
    ) {
        this.map = map
        this.pauseUpdates = pauseUpdates
        this.animationRunner = animationRunner
        this.deferEvent = deferEvent
        this.onActiveChanged = onActiveChanged
        cameraAnimator = CameraMapHolder(map)
        routeHighlights = ArrayList<RaceHighlight>()
    }

    constructor(looper: Looper, clock: l7.t_2, iterationFinishedEvent: l7.h_2) :
        this(CopyOnWriteArraySet<l7.i_2>(), looper, clock, iterationFinishedEvent)

    // Event-dispatch setup: the fields hold the listener set, the event queues, the lock and the handler.
    constructor(listeners: CopyOnWriteArraySet<l7.i_2>, looper: Looper, clock: l7.t_2, iterationFinishedEvent: l7.h_2) {
        map = clock
        deferEvent = listeners
        animationRunner = iterationFinishedEvent
        routeHighlights = Any()
        onActiveChanged = ArrayDeque<Runnable>()
        cameraAnimator = ArrayDeque<Runnable>()
        pauseUpdates = clock.a(looper, l7.f_2(this))
        // stopped is true here so assertOnLooperThread checks the thread.
        stopped = true
    }

    fun add(listener: Any) {
        // routeHighlights is the lock in the dispatch role. Once release sets active, new
        // listeners are dropped.
        synchronized(routeHighlights) {
            if (!active) {
                (deferEvent as CopyOnWriteArraySet<l7.i_2>).add(l7.i_2(listener))
            }
        }
    }

    fun showHighlightAt(index: Int) {
        val highlights = routeHighlights as ArrayList<RaceHighlight>
        // Past the last highlight, or when inactive or stopped, the tour ends: deferEvent runs and
        // onActiveChanged(false) fires.
        if (index < highlights.size && active && !stopped) {
            val nextHighlight = highlights[index]
            val nextCoordinate = nextHighlight.coordinate
            (cameraAnimator as CameraMapHolder).animateCamera(
                nextCoordinate,
                300f,
                45f,
                (map as R7.d_2).g().d,
                5000L,
                OverlayRenderer(this, nextHighlight, nextCoordinate, index, 0),
            )
        } else {
            (deferEvent as () -> Unit)()

            active = false
            (onActiveChanged as (Boolean) -> Unit)(false)
        }
    }

    /**
     * Stops the highlight tour and cancels the running camera animations.
     */
    fun stopAnimations() {
        // An inactive controller returns early, so the end callbacks fire once per tour.
        if (!active) {
            return
        }
        stopped = true
        val animator = cameraAnimator as CameraMapHolder
        val primary = animator.primaryAnimator as ValueAnimator?
        primary?.cancel()
        // The references are cleared after cancelling, so a later stop finds nothing left to
        // cancel.
        animator.primaryAnimator = null
        val secondary = animator.secondaryAnimator as ValueAnimator?
        secondary?.cancel()
        animator.secondaryAnimator = null
        active = false
        (onActiveChanged as (Boolean) -> Unit)(false)
        (deferEvent as () -> Unit)()
    }

    fun drainQueue() {
        val handlerWrapper = pauseUpdates as l7.v_2
        val flushingEvents = onActiveChanged as ArrayDeque<Runnable>
        assertOnLooperThread()
        val queuedEvents = cameraAnimator as ArrayDeque<Runnable>
        if (!queuedEvents.isEmpty()) {
            // At most one message 0 is queued, posted at the front of the handler queue.
            if (!handlerWrapper.a.hasMessages(0)) {
                val wrappedMessage = l7.v_2.b()
                val message = handlerWrapper.a.obtainMessage(0)
                wrappedMessage.a = message
                val handler = handlerWrapper.a
                handler.sendMessageAtFrontOfQueue(message)
                wrappedMessage.a()
            }
            val wasEmpty = flushingEvents.isEmpty()
            flushingEvents.addAll(queuedEvents)
            queuedEvents.clear()
            // Only the outermost call runs the events, so nested calls keep their order.
            if (wasEmpty) {
                while (!flushingEvents.isEmpty()) {
                    // The event stays at the head while it runs. A nested drainQueue therefore
                    // sees a non-empty queue and only appends.
                    flushingEvents.peekFirst().run()
                    flushingEvents.removeFirst()
                }
            }
        }
    }

    fun startHighlightTour(highlights: List<RaceHighlight>, routeCenter: LatLng, routePoints: List<LatLng>) {
        val googleMap = map as R7.d_2
        val tourHighlights = routeHighlights as ArrayList<RaceHighlight>
        // A running tour or an empty highlight list is ignored.
        if (!active && !highlights.isEmpty()) {
            active = true
            stopped = false
            tourHighlights.clear()
            tourHighlights.addAll(highlights)
            // Without route points the camera goes to the centre at the default distance, and
            // bounds are skipped.
            if (routePoints.isEmpty()) {
                moveCameraTo(routeCenter)
                return
            }
            try {
                val boundsBuilder = com.google.android.gms.maps.model.j_2()
                for (point in routePoints) {
                    boundsBuilder.b(point)
                }
                // This frames all route points, then passes the resulting position on so
                // moveCameraTo keeps that framing.
                googleMap.j(com.google.android.gms.internal.measurement.y1_2.r(boundsBuilder.a(), 100))
                val position = googleMap.g()
                val target = position.a
                moveCameraTo(target, null, position)
            } catch (e: Exception) {
                if (!routePoints.isEmpty()) {
                    moveCameraTo(routePoints.first())
                } else {
                    moveCameraTo(routeCenter)
                }
            }
        }
    }

    fun queueEvent(eventFlag: Int, event: l7.g_2) {
        assertOnLooperThread()
        // Listeners are copied when queued, so later adds or removals do not affect this event.
        val listenersSnapshot = CopyOnWriteArraySet(deferEvent as CopyOnWriteArraySet<l7.i_2>)
        (cameraAnimator as ArrayDeque<Runnable>).add(G.e_2(eventFlag, 7, listenersSnapshot, event))
    }

    fun release() {
        assertOnLooperThread()
        synchronized(routeHighlights) {
            // active is set under the same lock add uses, so no listener joins once release has
            // begun.
            active = true
        }
        val listeners = deferEvent as CopyOnWriteArraySet<l7.i_2>
        for (holder in listeners) {
            val finishedEvent = animationRunner as l7.h_2
            holder.d = true
            // c is cleared before the finished event, so each holder reports at most once.
            if (holder.c) {
                holder.c = false
                finishedEvent.f(holder.a, holder.b.i())
            }
        }
        listeners.clear()
    }

    fun sendEvent(eventFlag: Int, event: l7.g_2) {
        queueEvent(eventFlag, event)
        drainQueue()
    }

    fun moveCameraTo(target: LatLng, distance: Float? = 2000f, position: CameraPosition? = null) {
        if (!stopped) {
            (pauseUpdates as (Long) -> Unit)(9000L)
        }
        val animator = cameraAnimator as CameraMapHolder
        if (position != null) {
            // A known position makes the camera jump. Otherwise it animates, and
            // MapCallbackAdapter kind 3 then moves it again unless stopped.
            animator.moveCamera(target, null, 15f, position, CameraMoveCallback(this, 0))
        } else {
            animator.animateCamera(target, distance ?: 2000f, 15f, 0f, 2000L, MapCallbackAdapter(3, this, target))
        }
        (onActiveChanged as (Boolean) -> Unit)(true)
    }

    fun assertOnLooperThread() {
        // Only the dispatch constructor sets stopped up front, so only that role checks the
        // thread.
        if (!stopped) {
            return
        }
        l7.a_2.j(Thread.currentThread() == (pauseUpdates as l7.v_2).a.looper.thread)
    }
}
