/*
 * Turns an already inflated view into its FragmentMaterialForgotPasswordBinding; the one shared
 * BINDER instance serves wherever a View-to-binding function is expected.
 */
package app.forgotpassword

import android.view.View
import nu.veldezo.sportid.databinding.FragmentMaterialForgotPasswordBinding

class MaterialForgotPasswordBinder : (View) -> FragmentMaterialForgotPasswordBinding {
    override fun invoke(p1: View): FragmentMaterialForgotPasswordBinding {
        return FragmentMaterialForgotPasswordBinding.bind(p1)
    }

    companion object {
        val BINDER = MaterialForgotPasswordBinder()
    }
}
