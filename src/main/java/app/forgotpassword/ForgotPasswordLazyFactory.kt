/*
 * Lazily supplies one of two objects for ForgotPasswordActivity, chosen by type: 0 resolves the
 * app config from Koin, and any other value yields the activity's AuthViewModel.
 */
package app.forgotpassword

import app.config.AppConfig as InjectedDependency
import ji.AuthViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.androidx.viewmodel.ext.android.getViewModel
import nu.veldezo.sportid.password.forgot.ForgotPasswordActivity

class ForgotPasswordLazyFactory(
    private val activity: ForgotPasswordActivity,
    private val type: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (type) {
            0 -> activity.getKoin().get<InjectedDependency>(InjectedDependency::class, null, null)
            else -> {
                val viewModelStore = activity.viewModelStore
                // The intent's extras, which may be null, become the view model's construction
                // parameters.
                activity.getViewModel<AuthViewModel> { parametersOf(activity.intent.extras) }
            }
        }
}
