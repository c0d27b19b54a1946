/*
 * Binds the bottom sheet for creating a selfie profile. The root must be a NestedScrollView, and
 * container, createProfileButton and description are looked up, cast and stored in the binding.
 * Any missing child raises a NullPointerException carrying its resource name.
 */
package ui.selfie

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.FragmentSelfieCreateProfileBottomSheetBinding
import app.views.ViewLookup

class SelfieProfileBinder : (View) -> FragmentSelfieCreateProfileBottomSheetBinding {

    override fun invoke(view: View): FragmentSelfieCreateProfileBottomSheetBinding {
        // Holds the ID currently being looked up, so the exception names the view that was not
        // found.
        var id: Int
        val binding = FragmentSelfieCreateProfileBottomSheetBinding(
            view as NestedScrollView,
            ViewLookup.findChildViewById(R.id.container.also { id = it }, view) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}"),
            ViewLookup.findChildViewById(R.id.createProfileButton.also { id = it }, view) as EventButton?
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}"),
            ViewLookup.findChildViewById(R.id.description.also { id = it }, view) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
        )
        // The title view must exist but is not kept in the binding
        ViewLookup.findChildViewById(R.id.title.also { id = it }, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
        // This is reached only after title was found, so a layout without title fails even though
        // the binding was already built.
        return binding
    }

    companion object {

        val binder = SelfieProfileBinder()

    }

}
