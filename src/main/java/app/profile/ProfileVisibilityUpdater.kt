/*
 * Shows or hides one profile view, chosen by callSite. Case 0 shows an EventActionButton when the
 * profile has a participant; any other value shows a LinearLayout when the event settings have
 * features. Hidden means 8, View.GONE.
 */
package app.profile

import android.view.View
import android.widget.LinearLayout
import nu.veldezo.event_core.components.EventActionButton
import nu.veldezo.event_core.data.model.Profile

class ProfileVisibilityUpdater(val profile: Profile, val callSite: Int) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        val i = 8
        when (callSite) {
            0 -> (view as EventActionButton).setVisibility(if (profile.participant != null) 0 else i)
            else -> (view as LinearLayout).setVisibility(if (profile.eventSettings?.features != null) 0 else i)
        }
    }
}
