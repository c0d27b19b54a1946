/*
 * Lets the user pick the light or dark appearance. Each button selects an AppAppearance through
 * the view model, and observing its appearance marks the button that matches the current value as
 * selected.
 */
package nu.veldezo.event_core.feature.settings.appearance

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import about.AboutViewModel as SettingsAppearanceViewModel
import app.session.Clock
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.viewBinding
import nu.veldezo.event_core.data.model.AppAppearance
import nu.veldezo.event_core.databinding.FragmentSettingsAppearanceBinding

@AndroidEntryPoint
class SettingsAppearanceFragment : Hilt_SettingsAppearanceFragment() {

    private val binding by viewBinding(FragmentSettingsAppearanceBinding::bind)
    private val viewModel by viewModels<SettingsAppearanceViewModel>()
    private val navController by lazyNavController()

    /**
     * Buttons map by declaration order: index 0 goes to the light button and 1 to the dark one, so
     * reordering AppAppearance swaps what they select.
     */
    private val appearances = AppAppearance.values()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInset -> windowInset }
        binding.lightButton.setOnClickListener { viewModel.select(appearances[0]) }
        binding.darkButton.setIconTint(Clock.textColor())
        binding.darkButton.setOnClickListener { viewModel.select(appearances[1]) }

        val appearance = viewModel.appearance

        // Selection state comes only from this observer, not the click, so the buttons change
        // after the view model updates appearance.
        appearance.observe(viewLifecycleOwner) { selected ->
            binding.lightButton.isSelected = selected == appearances[0]
            binding.darkButton.isSelected = selected == appearances[1]
        }
    }

}
