/*
 * Builds the GPS setup screen's view binding from an already inflated root by looking up eight
 * required children by ID and passing them, with the root, to the binding constructor. Each lookup
 * fails fast: a missing view throws NullPointerException naming its resource, so no binding is
 * ever built with a missing child.
 */
package app.profile.setup

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.FragmentProfileSetupGpsBinding

internal object GpsSetupBindingFactory : (View) -> FragmentProfileSetupGpsBinding {
    /**
     * Lookups run in a fixed order starting with content, so when several views are absent the
     * error names only the first missing one.
     */
    override fun invoke(view: View): FragmentProfileSetupGpsBinding {
        val id = R.id.content
        val content = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
        val id_1 = R.id.enableGpsButton
        val enableGpsButton = ViewBindings.findChildViewById<EventButton>(view, id_1)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_1)}")
        val id_2 = R.id.gpsDescription
        val gpsDescription = ViewBindings.findChildViewById<TextView>(view, id_2)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_2)}")
        val id_3 = R.id.gpsStatus
        val gpsStatus = ViewBindings.findChildViewById<TextView>(view, id_3)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_3)}")
        val id_4 = R.id.signalCircle
        val signalCircle = ViewBindings.findChildViewById<ImageView>(view, id_4)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_4)}")
        val id_5 = R.id.signalIcon
        val signalIcon = ViewBindings.findChildViewById<ImageView>(view, id_5)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_5)}")
        val id_6 = R.id.skipButton
        val skipButton = ViewBindings.findChildViewById<EventButton>(view, id_6)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_6)}")
        val id_7 = R.id.title
        val title = ViewBindings.findChildViewById<TextView>(view, id_7)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_7)}")

        // The root is cast, not looked up, so a layout whose root is not a ScrollView throws
        // ClassCastException here, after every child lookup has passed; arguments must stay in the
        // constructor's parameter order.
        return FragmentProfileSetupGpsBinding(
            view as ScrollView,
            content,
            enableGpsButton,
            gpsDescription,
            gpsStatus,
            signalCircle,
            signalIcon,
            skipButton,
            title,
        )
    }
}
