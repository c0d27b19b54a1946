/*
 * Gives the pin code settings screen its one navigation action, to the help screen, as directions
 * with no arguments. Only the companion function yields them, since the constructor is private.
 */
package nu.veldezo.event_core.feature.settings.pincode

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the pin code settings screen.
 */
class SettingsPinCodeFragmentDirections private constructor() {

    companion object {
        fun actionSettingsPinCodeFragmentToHelpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsPinCodeFragment_to_helpFragment)
    }
}
