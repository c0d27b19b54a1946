/*
 * Builds the edit-profile role screen binding from an inflated root view by looking up five
 * required children in a fixed order. It fails on the first one it cannot find, and the error
 * names that ID.
 */
package app.ui.editprofile

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.components.EventButton
import nu.veldezo.event_core.databinding.RoleTogglesBinding
import nu.veldezo.event_core.databinding.FragmentSettingsEditProfileRoleBinding
import app.views.ViewLookup

object RoleBindingFactory : (View) -> FragmentSettingsEditProfileRoleBinding {
    override fun invoke(view: View): FragmentSettingsEditProfileRoleBinding {
        // Each step records the ID it is about to look up before trying it. If back and content
        // are found but loader is not, the exception names loader.
        var missingId = R.id.back
        val button = ViewLookup.findChildView(R.id.back, view) as EventActionButton?
        if (button != null) {
            missingId = R.id.content
            val layout = ViewLookup.findChildView(R.id.content, view) as LinearLayout?
            if (layout != null) {
                missingId = R.id.loader
                val bar = ViewLookup.findChildView(R.id.loader, view) as ProgressBar?
                if (bar != null) {
                    missingId = R.id.saveButton
                    val saveButton = ViewLookup.findChildView(R.id.saveButton, view) as EventButton?
                    if (saveButton != null) {
                        missingId = R.id.toggleContainer
                        // The container is not cast, because it is wrapped in its own
                        // RoleTogglesBinding instead.
                        val toggleContainer = ViewLookup.findChildView(R.id.toggleContainer, view)
                        if (toggleContainer != null) {
                            val toggleContainerBinding = RoleTogglesBinding.bind(toggleContainer)
                            // The root is cast to LinearLayout, so any other root type throws
                            // ClassCastException here.
                            return FragmentSettingsEditProfileRoleBinding(
                                view as LinearLayout,
                                button,
                                layout,
                                bar,
                                saveButton,
                                toggleContainerBinding
                            )
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/name" form of the missing ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
