package app.forgotpassword

import E5.m_2
import injection.InjectedDependency
import nu.veldezo.sportid.password.forgot.ForgotPasswordActivity

/**
 * Type 0 resolves InjectedDependency; any other type builds from the activity's viewModelStore.
 */
class ForgotPasswordLazyFactory(
    private val activity: ForgotPasswordActivity,
    private val type: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (type) {
            0 -> m_2.w(activity).a(null, null, InjectedDependency::class)
            else -> {
                val viewModelStore = activity.viewModelStore
                Aj.a_2(viewModelStore, activity)
            }
        }
}
