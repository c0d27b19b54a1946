package app.profile.setup

import android.view.View
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment

internal class StartNumberClickListener(
    private val fragment: ProfileSetupStartNumberFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 connects only when canConnect is exactly true. A null or false value clears
            // input focus and skips instead. Other kinds always connect.
            0 -> {
                if (fragment.startNumberViewModel.canConnect.value == true) {
                    val profileViewModel = fragment.profileViewModel.value
                    profileViewModel.connect(fragment.lazyHolder.value)
                } else {
                    fragment.binding.startNumberLayout.input.clearFocus()
                    fragment.startNumberViewModel.onSkip()
                }
            }

            else -> {
                val profileViewModel = fragment.profileViewModel.value
                profileViewModel.connect(fragment.lazyHolder.value)
            }
        }
    }
}
