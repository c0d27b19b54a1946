/*
 * Binds the route map layout by looking up each required child view in a fixed order and stopping
 * at the first one that is absent. Before each lookup the tracked id is updated, so a failure
 * throws NullPointerException naming exactly the view that was missing. Some views are only
 * checked for presence, the POI sheet is bound as a nested binding, and the root is reused in the
 * result. The object doubles as a function reference to FragmentRouteMapBinding.bind, so it can be
 * passed wherever a View-to-binding function is expected.
 */
package app.route.listeners

import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nu.veldezo.event_core.databinding.FragmentRouteMapBinding
import databinding.ItemParticipantStatsBinding
import events.tracx.jungfraumarathon.R
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.veldezo.event_core.components.EventActionButton
import app.views.ViewLookup

/** Function reference to the binding of the route map layout; fails on the first missing view. */
object RouteMapBinder : FunctionReferenceImpl(
    1,
    FragmentRouteMapBinding::class.java,
    "bind",
    "bind(Landroid/view/View;)Lnu/veldezo/event_core/databinding/FragmentRouteMapBinding;",
    0
), (View) -> FragmentRouteMapBinding {

    override fun invoke(view: View): FragmentRouteMapBinding {
        // id always holds the resource id of the lookup in progress, so any failed check falls
        // through to the throw below with that id; it starts at close for the very first lookup.
        var id = R.id.close
        val close = ViewLookup.findChildViewById(R.id.close, view) as EventActionButton?
        if (close != null) {
            // The root must itself be a ConstraintLayout; any other root class throws
            // ClassCastException here rather than the missing-view exception.
            val layout = view as ConstraintLayout
            id = R.id.gpsDisabledPopup
            // gpsDisabledPopup, snackbar_anchor, toolbar and toolbarSpace must exist but are not
            // passed to the binding.
            if (ViewLookup.findChildViewById(R.id.gpsDisabledPopup, view) as ComposeView? != null) {
                id = R.id.map
                val map = ViewLookup.findChildViewById(R.id.map, view) as FragmentContainerView?
                if (map != null) {
                    id = R.id.mapOptionsButton
                    val mapOptionsButton = ViewLookup.findChildViewById(R.id.mapOptionsButton, view) as FloatingActionButton?
                    if (mapOptionsButton != null) {
                        id = R.id.poiBottomSheet
                        val poiView = ViewLookup.findChildViewById(R.id.poiBottomSheet, view)
                        if (poiView != null) {
                            // The POI bottom sheet is bound as a nested
                            // ItemParticipantStatsBinding, so that bind call checks the sheet's
                            // own required children.
                            val poiBottomSheet = ItemParticipantStatsBinding.bind(poiView)
                            id = R.id.racePreview
                            val racePreview = ViewLookup.findChildViewById(R.id.racePreview, view) as FloatingActionButton?
                            if (racePreview != null) {
                                id = R.id.raceTicker
                                val raceTicker = ViewLookup.findChildViewById(R.id.raceTicker, view) as ComposeView?
                                if (raceTicker != null) {
                                    id = R.id.showPoiButton
                                    val showPoiButton = ViewLookup.findChildViewById(R.id.showPoiButton, view) as FloatingActionButton?
                                    if (showPoiButton != null) {
                                        id = R.id.snackbar_anchor
                                        if (ViewLookup.findChildViewById(R.id.snackbar_anchor, view) as CoordinatorLayout? != null) {
                                            id = R.id.toolbar
                                            if (ViewLookup.findChildViewById(R.id.toolbar, view) as CardView? != null) {
                                                id = R.id.toolbarSpace
                                                if (ViewLookup.findChildViewById(R.id.toolbarSpace, view) as Space? != null) {
                                                    id = R.id.tracking
                                                    val tracking = ViewLookup.findChildViewById(R.id.tracking, view) as ImageView?
                                                    if (tracking != null) {
                                                        id = R.id.tracking_nav
                                                        val trackingNav = ViewLookup.findChildViewById(R.id.tracking_nav, view) as BottomNavigationView?
                                                        if (trackingNav != null) {
                                                            id = R.id.weatherInfoCard
                                                            val weatherInfoCard = ViewLookup.findChildViewById(R.id.weatherInfoCard, view) as ComposeView?
                                                            if (weatherInfoCard != null) {
                                                                // The root layout is passed as both the first and
                                                                // the third argument, alongside the ten child views
                                                                // checked and kept above.
                                                                return FragmentRouteMapBinding(
                                                                    layout, close, layout, map, mapOptionsButton,
                                                                    poiBottomSheet, racePreview, raceTicker, showPoiButton,
                                                                    tracking, trackingNav, weatherInfoCard
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on failure; for example, if tracking_nav is absent, id was last set to
        // R.id.tracking_nav and the message ends with that view's full resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
