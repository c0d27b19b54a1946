/*
 * Applies one observed value to VeldezoForgotPasswordFragment, with type numbered differently from
 * the Material observer: 0 swaps the reset button and progress on loading, 1 sets the email error
 * from an Int?, and others pass the email to the view model.
 */
package app.forgotpassword

import androidx.core.view.isVisible
import nu.veldezo.sportid.password.forgot.VeldezoForgotPasswordFragment

class VeldezoForgotPasswordObserver(
    private val fragment: VeldezoForgotPasswordFragment,
    private val type: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val loading = p1 as Boolean
                fragment.binding.resetButton.isVisible = !loading
                fragment.binding.resetProgress.isVisible = loading
            }

            1 -> fragment.binding.email.error = p1 as Int?

            else -> {
                fragment.viewModel.setEmail(p1 as String)
            }
        }
    }

}
