/*
 * Builds a FragmentProfileSetupRoleBinding from an inflated role-step root by checking content,
 * nextButton, subtitle, title and toggleContainer in that order. Each check runs only after the
 * previous one succeeded. The first id not found is named in a thrown NullPointerException. The
 * root must be a ScrollView, and the toggle container goes through RoleTogglesBinding.bind, whose
 * result is stored in the binding.
 */
package app.profile.setup

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import nu.veldezo.event_core.databinding.FragmentProfileSetupRoleBinding
import nu.veldezo.event_core.databinding.RoleTogglesBinding
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.components.EventButton

object ProfileSetupRoleBinder : Function1<View, FragmentProfileSetupRoleBinding> {
    override fun invoke(view: View): FragmentProfileSetupRoleBinding {
        // missingId is advanced before each lookup so the thrown message names the view that was
        // being checked.
        var missingId = R.id.content
        val content = Li.l_2.w(R.id.content, view) as ConstraintLayout?
        if (content != null) {
            missingId = R.id.nextButton
            val nextButton = Li.l_2.w(R.id.nextButton, view) as EventButton?
            if (nextButton != null) {
                missingId = R.id.subtitle
                // Subtitle and title only have to exist; neither is passed to the binding, yet a
                // missing one still aborts binding.
                if ((Li.l_2.w(R.id.subtitle, view) as TextView?) != null) {
                    missingId = R.id.title
                    if ((Li.l_2.w(R.id.title, view) as TextView?) != null) {
                        missingId = R.id.toggleContainer
                        // This lookup has no cast, so a view of any type is accepted here and
                        // handed to RoleTogglesBinding.bind.
                        val toggleContainer = Li.l_2.w(R.id.toggleContainer, view)
                        if (toggleContainer != null) {
                            val toggleContainerBinding =
                                RoleTogglesBinding
                                    .bind(
                                        toggleContainer,
                                    )
                            return FragmentProfileSetupRoleBinding(
                                view as ScrollView,
                                content,
                                nextButton,
                                toggleContainerBinding,
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.getResources().getResourceName(missingId),
            ),
        )
    }
}
