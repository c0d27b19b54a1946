/*
 * Shows a dialog that the user cannot dismiss, with a progress bar fed from the view model's start
 * time, and closes it when the view model emits an event. When the view is created, it clips the
 * view to an outline, logs a view event, tints the widgets and routes button taps to the view
 * model. It then observes progress and events for as long as the view lives.
 */
package nu.veldezo.event_core.feature.circuit_breaker

import app.analytics.AnalyticsParams
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import appconfig.AppConfigViewModel as EventDao
import com.google.android.gms.measurement.internal.C1_2
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentCircuitBreakerDialogBinding
import extensions.viewBinding
import outline.BackgroundOutlineProvider
import onboarding.ProfileSetupRouter
import app.session.Clock

@AndroidEntryPoint
class CircuitBreakerDialogFragment : Hilt_CircuitBreakerDialogFragment() {

    private val binding by viewBinding(FragmentCircuitBreakerDialogBinding::bind)
    private val viewModel: EventDao by viewModels()
    private val eventViewModel: ProfileSetupRouter by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clip the view to the shape of its outline provider
        view.clipToOutline = true
        view.outlineProvider = BackgroundOutlineProvider(1, view)

        viewModel.analytics.tracker.track(C1_2("circuit_breaker_view", AnalyticsParams()))

        // Make dialog not dismissible
        isCancelable = false

        with(binding) {
            progressBar.indeterminateTintList = Clock.primaryColors()
            bikeBackground.backgroundTintList = Clock.primaryColors()
            bicycleIcon.imageTintList = Clock.primaryColors()
            button.setOnClickListener { viewModel.onButtonClicked() }
        }

        viewModel.progressFrom(viewModel.startTime).observe(viewLifecycleOwner) {
            binding.progressBar.apply {
                // The bar starts out indeterminate. The first progress value switches it to
                // determinate, and the check skips that assignment for every later value.
                if (isIndeterminate) isIndeterminate = false
                progress = it.toInt()
            }
        }

        viewModel.events.observe(viewLifecycleOwner) {
            // Every emission closes the dialog, whatever its value, by popping it off the back
            // stack.
            findNavController().navigateUp()
        }
    }
}
