/*
 * Builds a FragmentImageOverlayBinding from an inflated overlay view by looking up six required
 * children by ID and casting each to its widget type. The root itself must be a ConstraintLayout.
 * A missing child stops binding with a NullPointerException that names its resource. The
 * companion's binder can be passed wherever a (View) -> binding function is expected.
 */
package ui.imageoverlay

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.FragmentImageOverlayBinding
import app.views.ViewLookup

class ImageOverlayBinder : (View) -> FragmentImageOverlayBinding {

    override fun invoke(view: View): FragmentImageOverlayBinding {
        // Each also block sets id just before its lookup, and arguments are evaluated in order. So
        // when, say, the image view is absent, the message names R.id.image.
        var id: Int
        return FragmentImageOverlayBinding(
            view as ConstraintLayout,
            ViewLookup.findChildViewById(R.id.button.also { id = it }, view) as EventButton? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            ),
            ViewLookup.findChildViewById(R.id.image.also { id = it }, view) as ImageView? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            ),
            ViewLookup.findChildViewById(R.id.progress.also { id = it }, view) as ProgressBar? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            ),
            ViewLookup.findChildViewById(R.id.text.also { id = it }, view) as TextView? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            ),
            ViewLookup.findChildViewById(R.id.title.also { id = it }, view) as TextView? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            ),
            ViewLookup.findChildViewById(R.id.topTitle.also { id = it }, view) as TextView? ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(id)}"
            )
        )
    }

    companion object {

        /**
         * The binder keeps no state, so one instance serves every call.
         */
        val binder = ImageOverlayBinder()

    }

}
