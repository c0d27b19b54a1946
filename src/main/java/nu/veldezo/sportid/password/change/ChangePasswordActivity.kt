/*
 * Hosts the change-password screen. It reads the sportIdFlavor theme attribute, places the
 * Material or Veldezo change-password fragment in R.id.content, and owns the AuthViewModel that
 * the fragment also uses. The activity shows change-password errors and notices in its notice
 * view. No observer here finishes the activity, so it stays open after a change.
 */
package nu.veldezo.sportid.password.change

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.commit
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import account.BaseActivity
import nu.veldezo.sportid.SportIdDesign
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import qi.ActivityChangePasswordBinding

/**
 * Activity to update the current user's password, inflates flavour-based design
 */
class ChangePasswordActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityChangePasswordBinding.inflate(layoutInflater) }
    /**
     * Koin builds the view model with the intent extras, and the fragment reaches this same
     * instance through activityViewModel.
     */
    private val viewModel by viewModel<AuthViewModel> { parametersOf(intent.extras) }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Resolve the configured design, falling back to Veldezo
        val typedValue = TypedValue().takeIf { theme.resolveAttribute(R.attr.sportIdFlavor, it, true) }
        // A missing sportIdFlavor attribute gives 0. Only 1 selects the Material design, and every
        // other value selects Veldezo.
        val flavor = typedValue?.data ?: 0
        val design: SportIdDesign = when (flavor) {
            0 -> SportIdDesign.VELDEZO
            1 -> SportIdDesign.MATERIAL
            else -> SportIdDesign.VELDEZO
        }

        val configuredFrag = when (design) {
            SportIdDesign.MATERIAL ->
                MaterialChangePasswordFragment.newInstance(intent.extras)
            else ->
                VeldezoChangePasswordFragment.newInstance(intent.extras)
        }
        // A fresh fragment replaces whatever is in R.id.content on every onCreate. Its fields are
        // refilled from the view model.
        supportFragmentManager.commit {
            replace(R.id.content, configuredFrag)
        }

        viewModel.changePasswordError.observe(this) { error ->
            binding.notice.run {
                message = error.message
                show()
            }
        }
        // Errors and notices share one view, so a later message replaces the one shown before it.
        viewModel.changePasswordNotice.observe(this) { notice ->
            binding.notice.run {
                message = notice.message
                show()
            }
        }
    }
}
