/*
 * Runs the sign-in screen. It applies an optional enter/exit animation from the intent extras,
 * reads the sportIdFlavor theme attribute to choose the Material or Veldezo login fragment, and
 * places that fragment in R.id.content. The activity owns the AuthViewModel, which is built from
 * the intent extras, and the fragments reach the same instance through activityViewModel. The
 * activity itself only reacts to outcomes: errors and notices appear in the shared notice view,
 * and a sign-in closes it with RESULT_OK.
 */
package nu.veldezo.sportid.login

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.commit
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import account.BaseActivity
import extras.Customization as ImageArguments
import nu.veldezo.sportid.SportIdDesign
import app.config.AppConfig as ThemeHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import qi.ActivityLoginBinding

class LoginActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityLoginBinding.inflate(layoutInflater) }
    /**
     * Koin creates this AuthViewModel once for the activity, with the intent extras as its
     * parameter. Both login fragments get this same instance, so typed credentials outlive any one
     * fragment.
     */
    private val viewModel by viewModel<AuthViewModel> { parametersOf(intent.extras) }
    private val themeHolder: ThemeHolder by inject()
    private val transitionAnim by lazy { ImageArguments.fromBundle(intent.extras) }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Apply the configured enter/exit transition
        transitionAnim.transitionAnimations?.let {
            // Only a pair is used, taken as enter then exit animation resource. Any other size
            // skips the override.
            if (it.size == 2)
                overridePendingTransition(it[0], it[1])
        }

        // Resolve the configured design, falling back to Veldezo
        val typedValue = TypedValue().takeIf { theme.resolveAttribute(R.attr.sportIdFlavor, it, true) }
        // A theme without sportIdFlavor gives 0, and any value other than 1 also falls back to the
        // Veldezo design.
        val flavor = typedValue?.data ?: 0
        val design: SportIdDesign = when (flavor) {
            0 -> SportIdDesign.VELDEZO
            1 -> SportIdDesign.MATERIAL
            else -> SportIdDesign.VELDEZO
        }

        val configuredFrag = when (design) {
            SportIdDesign.MATERIAL ->
                MaterialLoginFragment.newInstance(intent.extras)
            else ->
                VeldezoLoginFragment.newInstance(intent.extras)
        }
        // This runs on every onCreate, recreation included, so a new fragment replaces any
        // restored one and refills its fields from the view model.
        supportFragmentManager.commit {
            replace(R.id.content, configuredFrag)
        }

        viewModel.loginError.observe(this) { error ->
            binding.notice.run {
                message = error.message
                show()
            }
        }
        viewModel.loginNotice.observe(this) {
            binding.notice.run {
                message = it.message
                show()
            }
        }
        // Signed in: the caller (the profile tab) fetches the profile anew.
        viewModel.signedIn.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
