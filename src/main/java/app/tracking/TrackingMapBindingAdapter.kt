/*
 * Binds the tracking-map fragment layout by looking up each required child view by ID under the
 * given root and building a FragmentTrackingMapBinding from them. The lookups run in a fixed order
 * inside one run block. The first lookup that yields null leaves the block, and the code after it
 * throws with the resource name of the ID tried last. Views the binding does not hold are still
 * looked up, so their absence also fails binding.
 */
package app.tracking

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView

import app.views.ViewLookup

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import events.tracx.jungfraumarathon.R

import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.FragmentTrackingMapBinding
import nu.veldezo.event_core.databinding.ItemParticipantStatsBinding

object TrackingMapBindingAdapter {
  /**
   * Exposed as a function reference so callers can pass the binder wherever a (View) ->
   * FragmentTrackingMapBinding is expected.
   */
  val BINDER: (View) -> FragmentTrackingMapBinding = ::bind

  private fun bind(viewRoot: View): FragmentTrackingMapBinding {
    // Holds the ID of the most recent lookup, so when a lookup fails it still names that view for
    // the exception message at the end.
    var i = 0
    // run makes the root the receiver, so this in each lookup is viewRoot; return@run jumps past
    // the block to the throw below.
    viewRoot.run {
      i = R.id.close
      // Each as T? cast passes a null result on to the elvis, but a view of another type throws
      // ClassCastException instead of the missing-view exception.
      val close = ViewLookup.find(i, this) as EventActionButton? ?: return@run
      // The root itself must be a ConstraintLayout; it is cast only after close is found, so a
      // missing close is reported before a wrong root type.
      val rootView = this as ConstraintLayout
      i = R.id.elevationButton
      val elevationButton = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.enableGpsButton
      val enableGpsButton = ViewLookup.find(i, this) as EventButton? ?: return@run
      i = R.id.favorites
      val favorites = ViewLookup.find(i, this) as EventActionButton? ?: return@run
      i = R.id.findParticipantsButton
      val findParticipantsButton = ViewLookup.find(i, this) as EventButton? ?: return@run
      i = R.id.forceStopButton
      val forceStopButton = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.gpsDisabled
      val gpsDisabled = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.gpsDisabledGroup
      val gpsDisabledGroup = ViewLookup.find(i, this) as Group? ?: return@run
      i = R.id.gpsDisabledPopup
      // Looked up only to require that the view exists; the result is discarded because the
      // binding has no parameter for it.
      ViewLookup.find(i, this) as ComposeView? ?: return@run
      i = R.id.gpsDisabledText
      ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.gpsEnabled
      val gpsEnabled = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.gpsEnabledGroup
      val gpsEnabledGroup = ViewLookup.find(i, this) as Group? ?: return@run
      i = R.id.gpsEnabledText
      ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.gpsToggleBarrier
      ViewLookup.find(i, this) as Barrier? ?: return@run
      i = R.id.gpsTrackingContent
      val gpsTrackingContent = ViewLookup.find(i, this) as ConstraintLayout? ?: return@run
      i = R.id.map
      val map = ViewLookup.find(i, this) as FragmentContainerView? ?: return@run
      i = R.id.mapOptionsButton
      val mapOptionsButton = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.myLocation
      val myLocation = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.pager_container
      ViewLookup.find(i, this) as FrameLayout? ?: return@run
      i = R.id.pause
      val pause = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.pauseGroup
      val pauseGroup = ViewLookup.find(i, this) as Group? ?: return@run
      i = R.id.pauseResumeBarrier
      ViewLookup.find(i, this) as Barrier? ?: return@run
      i = R.id.pauseText
      ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.poiBottomSheet
      // Checked only for null, not cast, since the view is handed to
      // ItemParticipantStatsBinding.bind, which builds a nested binding from it.
      val _poiBottomSheet = ViewLookup.find(i, this) ?: return@run
      val poiBottomSheet = ItemParticipantStatsBinding.bind(_poiBottomSheet)
      i = R.id.racePreview
      val racePreview = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.raceTicker
      val raceTicker = ViewLookup.find(i, this) as ComposeView? ?: return@run
      i = R.id.resume
      val resume = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.resumeGroup
      val resumeGroup = ViewLookup.find(i, this) as Group? ?: return@run
      i = R.id.resumeText
      ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.showPoiButton
      val showPoiButton = ViewLookup.find(i, this) as FloatingActionButton? ?: return@run
      i = R.id.snackbar_anchor
      ViewLookup.find(i, this) as CoordinatorLayout? ?: return@run
      i = R.id.start
      val start = ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.statusLine
      val statusLine = ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.stop
      val stop = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.stopGroup
      val stopGroup = ViewLookup.find(i, this) as Group? ?: return@run
      i = R.id.stopText
      ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.timer
      val timer = ViewLookup.find(i, this) as TextView? ?: return@run
      i = R.id.toolbar
      ViewLookup.find(i, this) as CardView? ?: return@run
      i = R.id.toolbarSpace
      ViewLookup.find(i, this) as Space? ?: return@run
      i = R.id.tracking
      val tracking = ViewLookup.find(i, this) as ImageView? ?: return@run
      i = R.id.trackingLoader
      val trackingLoader = ViewLookup.find(i, this) as ProgressBar? ?: return@run
      i = R.id.tracking_nav
      val trackingNav = ViewLookup.find(i, this) as BottomNavigationView? ?: return@run
      i = R.id.viewPager
      val viewPager = ViewLookup.find(i, this) as ComposeView? ?: return@run
      i = R.id.weatherInfoCard
      val weatherInfoCard = ViewLookup.find(i, this) as ComposeView? ?: return@run
      // Reached only when every lookup succeeded; rootView fills both the first and third
      // constructor positions, and the other views follow the order in which they were looked up.
      return FragmentTrackingMapBinding(
        rootView, close, rootView, elevationButton, enableGpsButton, favorites,
        findParticipantsButton, forceStopButton, gpsDisabled, gpsDisabledGroup, gpsEnabled,
        gpsEnabledGroup, gpsTrackingContent, map, mapOptionsButton, myLocation, pause, pauseGroup,
        poiBottomSheet, racePreview, raceTicker, resume, resumeGroup, showPoiButton, start, statusLine,
        stop, stopGroup, timer, tracking, trackingLoader, trackingNav, viewPager, weatherInfoCard
      )
    }
    // Only reached through a return@run; for example, if R.id.map is absent, i equals R.id.map and
    // the message carries that resource's full name.
    throw NullPointerException("Missing required view with ID: ${viewRoot.resources.getResourceName(i)}")
  }
}
