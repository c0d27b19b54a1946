/*
 * Hosts the forgot-password screen. It inflates its layout, applies optional entry animations from
 * the intent extras, picks one of two fragment designs from a theme attribute and puts that
 * fragment in the content container. The AuthViewModel is created here with the intent extras as
 * parameters. Both fragments get that same instance through the activity, so they share its state.
 * Server errors are shown here as toasts, and each fragment shows its own field errors.
 */
package nu.veldezo.sportid.password.forgot

import android.os.Bundle
import android.util.TypedValue
import android.widget.Toast
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import account.BaseActivity as SportIdBaseActivity
import app.config.AppConfig as ForgotPasswordSharedState
import ji.asImageArguments
import nu.veldezo.sportid.SportIdDesign
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import qi.ActivityForgotPasswordBinding

class ForgotPasswordActivity : SportIdBaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityForgotPasswordBinding.inflate(layoutInflater)
    }
    /**
     * Koin passes the extras to the view model's constructor. onCreate reads this property before
     * the fragment transaction runs, so the instance already exists with these parameters when the
     * fragment asks the activity for it.
     */
    private val viewModel: AuthViewModel by viewModel {
        parametersOf(intent.extras)
    }
    private val state: ForgotPasswordSharedState by inject()
    private val imageArguments by lazy {
        intent.extras.asImageArguments()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        val transitionAnimations = imageArguments.animations
        // Animations apply only when exactly two resources are given, used as enter and then exit.
        // Any other count keeps the default transition.
        if (transitionAnimations?.size == 2) {
            overridePendingTransition(
                transitionAnimations!![0],
                transitionAnimations!![1]
            )
        }

        // Unresolved flavor attribute falls back to the default design
        val flavor = TypedValue()
            .takeIf { theme.resolveAttribute(R.attr.sportIdFlavor, it, true) }
            ?.data ?: DEFAULT_VALUE
        // Only flavor 1 selects MATERIAL; 0 and every other value use VELDEZO.
        val design = when (flavor) {
            0 -> SportIdDesign.VELDEZO
            1 -> SportIdDesign.MATERIAL
            else -> SportIdDesign.VELDEZO
        }
        val fragment = when (design) {
            SportIdDesign.MATERIAL -> MaterialForgotPasswordFragment.newInstance(intent.extras)
            else -> VeldezoForgotPasswordFragment.newInstance(intent.extras)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment, null)
        transaction.commit()

        // The toast shows whatever the error value turns into as a string.
        viewModel.serverError.observe(this) {
            Toast.makeText(this, it.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
