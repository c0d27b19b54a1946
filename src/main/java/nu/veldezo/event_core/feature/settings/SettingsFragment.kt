/*
 * Settings screen that renders SettingsViewModel's item list in a RecyclerView and routes taps and
 * switch changes back to that view model. The view model drives the spinner and emits navigation
 * targets that the fragment passes to its NavController. Two activity-result launchers route
 * returned results to the view model. When Clock reports notifications enabled, notification state
 * is pushed into the activity-scoped shared view model.
 */
package nu.veldezo.event_core.feature.settings

import app.analytics.ScreenParams
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.session.Clock
import com.google.android.gms.measurement.internal.C1_2
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.viewBinding
import javax.inject.Inject
import androidx.core.app.NotificationManagerCompat
import nu.veldezo.event_core.databinding.FragmentSettingsBinding
import app.settings.GoogleMapSettings
import app.settings.SettingsAdapter
import settings.SettingsViewModel
import onboarding.ProfileSetupRouter as SharedEventViewModel
import app.chart.RoleSelectionTracker

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    @Inject
    lateinit var mapSettings: GoogleMapSettings

    @Inject
    lateinit var analyticsTracker: RoleSelectionTracker

    /**
     * Nullable so the binding's cleanup lambda can drop it; the observer uses a safe call, so a
     * null adapter skips the update.
     */
    private var settingsAdapter: SettingsAdapter? = null

    private val binding by viewBinding(FragmentSettingsBinding::bind) { settingsAdapter = null }
    private val viewModel by viewModels<SettingsViewModel>()
    private val sharedViewModel by activityViewModels<SharedEventViewModel>()
    private val navController by lazyNavController()

    /**
     * Registered as field initialisers because activity-result launchers must be registered before
     * the fragment is started.
     */
    private val notificationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.onNotificationResult(it) }

    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.onLocationResult(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sent on each view creation, so returning to this screen from the back stack logs another
        // view.
        viewModel.analytics.sender.send(C1_2("settings_view", ScreenParams()))
        // A listener replaces the view's own inset handling; returning the insets unchanged passes
        // them on without applying them as padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInset -> windowInset }
        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { _, windowInset -> windowInset }
        binding.resetButton.setOnClickListener { viewModel.resetSettings() }
        binding.progressBar.indeterminateTintList = Clock.accentTint()

        settingsAdapter = SettingsAdapter({ viewModel.onItemClicked(it) }, { item, checked -> viewModel.onItemChanged(item, checked) })
        binding.recyclerView.adapter = settingsAdapter

        if (Clock.isNotificationsEnabled()) sharedViewModel.updateNotificationState(NotificationManagerCompat.from(requireContext()))

        viewModel.settingsItems.observe(viewLifecycleOwner) { settingsAdapter?.submitList(it) }
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.progressBar.isVisible = it }
        viewModel.events.observe(viewLifecycleOwner) { navController.navigate(it) }
    }

}
