/*
 * Shows the live-tracking step of profile setup and, when its activate button is tapped, moves on
 * to the notifications step through a navigation action. The view model is scoped to the
 * profile_setup_graph navigation graph, so one instance is shared with the other fragments that
 * ask for that same graph id. Window insets pad the scroll view at both ends and the toolbar at
 * its top only.
 */
package nu.veldezo.event_core.feature.profile.setup

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentProfileSetupLiveTrackingBinding
import app.profile.setup.RoleSelectionState as ProfileSetupViewModel

@AndroidEntryPoint
class ProfileSetupLiveTrackingFragment : Hilt_ProfileSetupLiveTrackingFragment() {

    private val binding: FragmentProfileSetupLiveTrackingBinding by viewBinding(FragmentProfileSetupLiveTrackingBinding::bind)
    /**
     * Tied to the profile_setup_graph back-stack entry, so it lives as long as that graph rather
     * than as long as this fragment.
     */
    private val viewModel: ProfileSetupViewModel by hiltNavGraphViewModels(R.id.profile_setup_graph)
    private val lazyConfig by lazy {
        viewModel.config()
    }

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // updatePadding sets the values instead of adding to them, so repeated inset passes do
            // not stack padding.
            v.updatePadding(
                top = systemBars.top,
                bottom = systemBars.bottom
            )
            insets
        }

        // Only the top is padded here; the toolbar's other padding stays as laid out.
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarLayout) { v, insets ->
            v.updatePadding(
                top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            )
            insets
        }

        binding.activate.setOnClickListener {
            findNavController().navigate(R.id.action_setup_live_tracking_to_setup_notifications)
        }
    }
}
