/*
 * Hosts the registration screen. It applies an optional opening transition, logs a view event,
 * picks the Material or Veldezo form from the theme's sportIdFlavor attribute, and adds that form
 * to R.id.content with the launching intent's extras as its arguments. The form shares this
 * activity's AuthViewModel, so the activity only observes that model. It shows each non-blank
 * message in an OK dialog, and once signedIn emits an email it returns that email with RESULT_OK
 * and finishes.
 */
package nu.veldezo.sportid.register

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.google.android.gms.measurement.internal.C1_2
import events.tracx.jungfraumarathon.R
import ji.AuthViewModel
import account.BaseActivity
import ji.asImageArguments
import app.analytics.Analytics as AnalyticsTracker
import app.config.AppConfig as FeatureFlags
import nu.veldezo.sportid.SportIdDesign
import nu.veldezo.sportid.databinding.ActivityRegisterBinding

class RegisterActivity : BaseActivity() {

    companion object {

        /**
         * Equals the 0 that onCreate falls back to when the theme has no sportIdFlavor attribute.
         */
        const val DEFAULT_FLAVOR = 0
    }

    /**
     * Unsynchronized lazy; it is read only from onCreate, on the main thread, where setContentView
     * triggers the inflation.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityRegisterBinding.inflate(layoutInflater) }

    private val viewModel: AuthViewModel by viewModel()

    private val primaryNavigation by lazy { createNavigation(R.drawable.ic_ui_close) }
    private val secondaryNavigation by lazy { createNavigation(R.drawable.ic_baseline_arrow_back_24) }

    private val analytics: AnalyticsTracker by inject()
    private val featureFlags: FeatureFlags by inject()
    private val transitionAnimation by lazy { intent.extras.asImageArguments() }

    private val startForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Apply the opening animation if one was passed
        val animations = transitionAnimation.animation
        // Exactly two ids are needed, the enter and then the exit animation, for example [fadeIn,
        // fadeOut]; any other count skips the override.
        if (animations != null && animations.size == 2) {
            overridePendingTransition(animations[0], animations[1])
        }

        // Runs on every onCreate, so a recreated activity logs the view again.
        analytics.track(C1_2("registration_view"))

        // Read the design flavor from the theme, the Veldezo design is the fallback
        val flavor = TypedValue().takeIf { theme.resolveAttribute(R.attr.sportIdFlavor, it, true) }?.data ?: 0
        // Only flavor 1 selects the Material form. Any other value, including 0 when the theme
        // lacks the attribute, falls back to the Veldezo form.
        val design = when (flavor) {
            1 -> SportIdDesign.MATERIAL
            else -> SportIdDesign.VELDEZO
        }

        // Add the correct fragment depending on the current theme
        val fragment: Fragment = when (design) {
            // Both forms get the launching intent's extras unchanged as their arguments.
            SportIdDesign.MATERIAL -> MaterialRegisterFragment.newInstance(intent.extras)
            else -> VeldezoRegisterFragment.newInstance(intent.extras)
        }
        supportFragmentManager.commit {
            add(R.id.content, fragment, null)
        }

        // Check messages
        viewModel.termsMessage.observe(this) {
            // A null or blank value is skipped, so clearing a message never opens an empty dialog;
            // the age and consent observers below follow the same rule.
            if (it.isNullOrBlank()) return@observe

            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
        viewModel.ageMessage.observe(this) {
            if (it.isNullOrBlank()) return@observe

            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
        // Registered and signed in: the caller (the profile tab) goes on to the e-mail's validation.
        viewModel.signedIn.observe(this) { email ->
            setResult(RESULT_OK, Intent().putExtra("extra_email", email))
            // setResult comes before finish so the email is in the result the caller receives.
            finish()
        }
        viewModel.consentMessage.observe(this) {
            if (it.isNullOrBlank()) return@observe

            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }
}
