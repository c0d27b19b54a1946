/*
 * Builds the participant detail bottom sheet's binding from an already inflated root view by
 * looking up each required child by resource id. The lookups run in a fixed sequence and stop at
 * the first missing view with a NullPointerException naming its id. The views that were found and
 * the root, cast to FrameLayout, are then passed positionally to the binding constructor.
 */
package app.participant

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings

import com.github.lzyzsd.circleprogress.DonutProgress

import databinding.ParticipantDetailBottomSheetBinding

import events.tracx.jungfraumarathon.R

import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.components.EventProfileStateButton
import nu.veldezo.event_core.components.FilledToggle

/**
 * A function object from the root view to its binding, so it can be passed wherever a (View) ->
 * binding function is expected.
 */
class ParticipantDetailBindingFunction : Function1<View, ParticipantDetailBottomSheetBinding> {
  /**
   * Every call does a full lookup pass and keeps nothing between calls, so two calls give two
   * bindings over the same views.
   */
  override fun invoke(view: View): ParticipantDetailBottomSheetBinding {
    // Each lookup searches beneath the root view by id and is followed by a null check; when
    // several views are missing, only the first in this sequence is reported.
    val content = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.content)
    if (content == null) {
      // getResourceName turns the numeric id into its full resource name, so the message names the
      // missing layout entry rather than a raw number.
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.content)))
    }
    val elevationChart = ViewBindings.findChildViewById<ComposeView>(view, R.id.elevationChart)
    if (elevationChart == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.elevationChart)))
    }
    val followState = ViewBindings.findChildViewById<EventProfileStateButton>(view, R.id.followState)
    if (followState == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.followState)))
    }
    val image = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
    if (image == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.image)))
    }
    val imageContainer = ViewBindings.findChildViewById<CardView>(view, R.id.imageContainer)
    if (imageContainer == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.imageContainer)))
    }
    val initials = ViewBindings.findChildViewById<TextView>(view, R.id.initials)
    if (initials == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.initials)))
    }
    // map is a fragment host like content.
    val map = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.map)
    if (map == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.map)))
    }
    val mapCard = ViewBindings.findChildViewById<CardView>(view, R.id.mapCard)
    if (mapCard == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.mapCard)))
    }
    // mapLoader and mapLoadingOverlay are both required, so a layout without the loading overlay
    // fails here before the binding is built.
    val mapLoader = ViewBindings.findChildViewById<ProgressBar>(view, R.id.mapLoader)
    if (mapLoader == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.mapLoader)))
    }
    val mapLoadingOverlay = ViewBindings.findChildViewById<FrameLayout>(view, R.id.mapLoadingOverlay)
    if (mapLoadingOverlay == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.mapLoadingOverlay)))
    }
    val name = ViewBindings.findChildViewById<TextView>(view, R.id.name)
    if (name == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.name)))
    }
    val participantProgress = ViewBindings.findChildViewById<DonutProgress>(view, R.id.participantProgress)
    if (participantProgress == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.participantProgress)))
    }
    val participantStatus = ViewBindings.findChildViewById<ComposeView>(view, R.id.participantStatus)
    if (participantStatus == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.participantStatus)))
    }
    val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scrollView)
    if (scrollView == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.scrollView)))
    }
    val shareButton = ViewBindings.findChildViewById<EventButton>(view, R.id.shareButton)
    if (shareButton == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.shareButton)))
    }
    // The layout id is snack-cased as snackbar_anchor, while the binding field is camel-cased as
    // snackbarAnchor.
    val snackbarAnchor = ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.snackbar_anchor)
    if (snackbarAnchor == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.snackbar_anchor)))
    }
    val startNumber = ViewBindings.findChildViewById<TextView>(view, R.id.startNumber)
    if (startNumber == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.startNumber)))
    }
    val startNumberCard = ViewBindings.findChildViewById<CardView>(view, R.id.startNumberCard)
    if (startNumberCard == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.startNumberCard)))
    }
    val thisIsMeButton = ViewBindings.findChildViewById<EventButton>(view, R.id.thisIsMeButton)
    if (thisIsMeButton == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.thisIsMeButton)))
    }
    // This is the last check; once it passes, every view looked up above exists.
    val topFollowButton = ViewBindings.findChildViewById<FilledToggle>(view, R.id.topFollowButton)
    if (topFollowButton == null) {
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.topFollowButton)))
    }
    // Arguments are positional and must follow the constructor's parameter order. The root is cast
    // to FrameLayout, so a layout with another root type fails here with ClassCastException.
    return ParticipantDetailBottomSheetBinding(view as FrameLayout, content, elevationChart, followState, image, initials, map, mapCard, mapLoadingOverlay, name, participantProgress, participantStatus, shareButton, snackbarAnchor, startNumber, thisIsMeButton, topFollowButton)
  }
}
