/*
 * Builds the start number screen's view binding from its inflated root, looking up each required
 * child by ID and throwing NullPointerException with the resource name of the first missing one.
 * The nested start number layout is found as a plain view and then handed to its own binding's
 * bind, so the outer binding holds that nested binding rather than the raw view.
 */
package app.profile.setup

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.FragmentProfileSetupStartNumberBinding
import nu.veldezo.event_core.databinding.StartNumberLayoutBinding

internal object StartNumberBindingFactory : (View) -> FragmentProfileSetupStartNumberBinding {
    override fun invoke(view: View): FragmentProfileSetupStartNumberBinding {
        val id = R.id.connectButton
        val connectButton = ViewBindings.findChildViewById<EventButton>(view, id)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
        val id_1 = R.id.content
        val content = ViewBindings.findChildViewById<ConstraintLayout>(view, id_1)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_1)}")
        // The cast comes before skipButton and the later lookups, so a root that is not a
        // ScrollView throws ClassCastException even if those views are also missing.
        val root = view as ScrollView
        val id_2 = R.id.skipButton
        val skipButton = ViewBindings.findChildViewById<EventButton>(view, id_2)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_2)}")
        val id_3 = R.id.startNumberLayout
        val startNumberView = ViewBindings.findChildViewById<View>(view, id_3)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_3)}")
        // Any failure inside StartNumberLayoutBinding.bind surfaces here, before subtitle and
        // title are looked up.
        val startNumberLayout = StartNumberLayoutBinding.bind(startNumberView)
        val id_4 = R.id.subtitle
        val subtitle = ViewBindings.findChildViewById<TextView>(view, id_4)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_4)}")
        val id_5 = R.id.title
        val title = ViewBindings.findChildViewById<TextView>(view, id_5)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id_5)}")

        // root fills both the first and the fourth constructor parameter, so those two binding
        // fields are the same view; the argument order must follow the constructor.
        return FragmentProfileSetupStartNumberBinding(
            root,
            connectButton,
            content,
            root,
            skipButton,
            startNumberLayout,
            subtitle,
            title
        )
    }
}
