/*
 * Sends one analytics event for each role choice by mapping the chosen ProfileRole to a fixed
 * event name and sending it with empty params.
 */
package app.chart

import app.analytics.EventParams
import app.analytics.Analytics as EventSender
import com.google.android.gms.measurement.internal.C1_2
import nu.veldezo.event_core.data.model.ProfileRole

class RoleSelectionTracker(val sender: EventSender, val kind: Int) {
    // the screens reach the sender under these names too
    val tracker: EventSender get() = sender
    val logger: EventSender get() = sender
    val analytics: EventSender get() = sender

    fun trackRoleSelected(selectedRole: ProfileRole) {
        // This when is an expression with no else, so it must cover every ProfileRole entry, and a
        // new role needs a branch here.
        val eventName = when (selectedRole) {
            ProfileRole.PARTICIPANT -> "role_selection_click_role_participant"
            ProfileRole.SUPPORTER -> "role_selection_click_role_supporter"
            ProfileRole.VOLUNTEER -> "role_selection_click_role_organizer"
        }
        sender.send(C1_2(eventName, EventParams()))
    }
}
