/*
 * Turns an already inflated view into its FragmentVeldezoForgotPasswordBinding; the one shared
 * BINDER instance serves wherever a View-to-binding function is expected.
 */
package app.forgotpassword

import android.view.View
import nu.veldezo.sportid.databinding.FragmentVeldezoForgotPasswordBinding

class VeldezoForgotPasswordBinder : (View) -> FragmentVeldezoForgotPasswordBinding {
    override fun invoke(p1: View): FragmentVeldezoForgotPasswordBinding {
        return FragmentVeldezoForgotPasswordBinding.bind(p1)
    }

    companion object {
        val BINDER = VeldezoForgotPasswordBinder()
    }
}
