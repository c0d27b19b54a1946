package app.profile.setup

import android.view.View
import nu.veldezo.event_core.feature.profile.setup.ProfileSetupStartNumberFragment

internal class StartNumberClickListener(
    private val fragment: ProfileSetupStartNumberFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 goes on only once the start number is linked (connectResult exactly true). A
            // null or false value clears input focus and sends the number instead. Other kinds
            // always go on.
            0 -> {
                if (fragment.startNumberViewModel.connectResult.value == true) {
                    val profileViewModel = fragment.profileViewModel
                    profileViewModel.connect(fragment.lazyHolder.value)
                } else {
                    fragment.binding.startNumberLayout.input.clearFocus()
                    fragment.startNumberViewModel.submitStartNumber()
                }
            }

            else -> {
                val profileViewModel = fragment.profileViewModel
                profileViewModel.connect(fragment.lazyHolder.value)
            }
        }
    }
}
