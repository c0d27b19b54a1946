/*
 * Applies one observed value to MaterialForgotPasswordFragment, with type choosing the cast: 0
 * hands a String email to the view model, 1 swaps the reset button and progress on a loading
 * Boolean, and any other value shows an error string resource, where null clears it.
 */
package app.forgotpassword

import androidx.core.view.isVisible
import nu.veldezo.sportid.password.forgot.MaterialForgotPasswordFragment

class MaterialForgotPasswordObserver(
    private val fragment: MaterialForgotPasswordFragment,
    private val type: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                fragment.viewModel.setEmail(p1 as String)
            }
            1 -> {
                val loading = p1 as Boolean
                fragment.binding.resetButton.isVisible = !loading
                fragment.binding.resetProgress.isVisible = loading
            }

            else -> fragment.binding.email.error = (p1 as Int?)?.let(fragment::getString)
        }
    }

}
