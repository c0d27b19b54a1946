/*
 * Lists unit options on a closable screen: unitOptions from the view model fill the adapter on
 * recyclerUnits. The screen closes through navigateUp when the close button is tapped and whenever
 * the view model's complete stream emits. The top padding follows the system bar inset.
 */
package nu.veldezo.event_core.feature.settings.units

import selection.SelectionAdapter as CarouselAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import dagger.hilt.android.AndroidEntryPoint
import nu.veldezo.event_core.databinding.FragmentSettingsUnitsBinding
import extensions.lazyNavController as navController
import extensions.viewBinding
import app.settings.units.UnitsSettingsViewModel

@AndroidEntryPoint
class SettingsUnitsFragment : Hilt_SettingsUnitsFragment() {

    private val binding: FragmentSettingsUnitsBinding by viewBinding(FragmentSettingsUnitsBinding::bind)
    private val viewModel: UnitsSettingsViewModel by viewModels()
    private val navController: NavController by navController()

    /**
     * Takes an empty lambda and 0 as constructor arguments; it is built once per fragment and
     * reattached to each new view.
     */
    private val adapter = CarouselAdapter({}, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.updatePadding(
                top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
            )
            insets
        }

        binding.buttonClose.setOnClickListener { navController.navigateUp() }
        binding.recyclerUnits.adapter = adapter
        viewModel.unitOptions.observe(viewLifecycleOwner) { adapter.items = it }
        // Any emission closes the screen, and the emitted value is not inspected.
        viewModel.complete.observe(viewLifecycleOwner) {
            navController.navigateUp()
        }
    }
}
