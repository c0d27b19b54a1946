/*
 * View holder that shows a map in a row and draws routes and points of interest on it once the map
 * is ready. The constructor passes the button and listener to c_2.K, creates the map view's
 * delegate with StrictMode relaxed and registers this holder as the f_2 callback. When callback a
 * arrives, it keeps the map, applies the no-icons style and a listener, and draws the routes and
 * pois held in its fields. updateMarkers can be called before or after that point; it draws
 * nothing until the map exists and at least one route is given.
 */
package app.viewholder

import R7.d_2
import R7.e_2
import R7.f_2
import R7.j_2
import app.viewbinding.BaseViewHolder
import android.os.Looper
import android.os.StrictMode
import androidx.camera.core.c_2
import app.tracking.ParticipantPositionRows
import clicks.EventClickListener
import databinding.EventButtonBinding
import events.tracx.jungfraumarathon.R
import maplisteners.MapListeners
import app.dialog.ParticipantShareLoader

class MapHolder(val binding: EventButtonBinding, listener: EventClickListener) :
    BaseViewHolder(binding.root),
    f_2 {
    /**
     * Null until callback a delivers the map.
     */
    var googleMap: d_2? = null
    /**
     * Read by callback a for the first draw; updateMarkers does not write its arguments into these
     * fields.
     */
    var routes: List<*> = emptyList<Any?>()
    var pois: List<*> = emptyList<Any?>()

    init {
        c_2.K(this, binding.eventButton, listener)
        binding.map.let {
            // Create the map delegate, then register this holder for the map callback
            val mapDelegate = it.a
            val threadPolicy = StrictMode.getThreadPolicy()
            // The thread policy permits everything only around delegate creation; the finally
            // block restores the caller's policy even if creation throws.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build())
            try {
                mapDelegate.i(null, G7.f_2(mapDelegate, null))
                if (mapDelegate.a as G7.c_2? == null) {
                    G7.a_2.g(it)
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy)
            }
            // Registration below must happen on the main thread; any other thread gets an
            // IllegalStateException.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw IllegalStateException("getMapAsync() must be called on the main thread")
            }
            // When the delegate already exists, this holder is passed to it through j; otherwise
            // the holder is added to mapDelegate.i.
            val delegateLifecycleDelegate = mapDelegate.a as G7.c_2?
            if (delegateLifecycleDelegate != null) {
                (delegateLifecycleDelegate as j_2).j(this)
            } else {
                mapDelegate.i.add(this)
            }
        }
    }

    /**
     * Map is ready: apply the style and draw the markers
     */
    override fun a(googleMap: d_2) {
        val applicationContext = itemView.context.applicationContext

        // The call to e_2.a is serialized on the e_2 class lock across all holders.
        synchronized(e_2::class.java) {
            e_2.a(applicationContext)
        }

        this.googleMap = googleMap
        googleMap.l(com.google.android.gms.maps.model.k_2.d(itemView.context, R.raw.map_style_no_icons))
        googleMap.i().S()
        googleMap.p(MapListeners(26))

        // Draws the routes and pois stored in the fields, so data set before the map was ready
        // shows up now.
        updateMarkers(routes, pois)
    }

    /**
     * Update the markers on the map
     */
    fun updateMarkers(routes: List<*>, pois: List<*>) {
        val map = googleMap
        // Returns without drawing while the map is not ready or the route list is empty; pois on
        // their own are never drawn.
        if (map == null || routes.isEmpty()) {
            return
        }

        val context = itemView.context
        ParticipantShareLoader.load(
            context,
            map,
            pois,
            routes,
            null,
            ParticipantPositionRows(routes, this, context, 1),
        )
    }
}
