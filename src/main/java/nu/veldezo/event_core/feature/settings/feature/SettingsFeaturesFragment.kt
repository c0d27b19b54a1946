/*
 * Shows a closable list of features: the view model's features LiveData fills the adapter attached
 * to recyclerFeatures, and the close button leaves through navigateUp. The root view's top padding
 * follows the system bar inset so the content starts below the status bar.
 */
package nu.veldezo.event_core.feature.settings.feature

import selection.SelectionAdapter as CarouselAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentSettingsFeaturesBinding
import extensions.lazyNavController as navController
import extensions.viewBinding
import theme.ThemeStore as ParticipantProfileViewModel

@AndroidEntryPoint
class SettingsFeaturesFragment : Hilt_SettingsFeaturesFragment() {

    private val binding: FragmentSettingsFeaturesBinding by viewBinding(FragmentSettingsFeaturesBinding::bind)
    private val viewModel: ParticipantProfileViewModel by viewModels()
    private val navController: NavController by navController()

    /**
     * Built once per fragment instance and reattached to each new view in onViewCreated; its
     * constructor lambda is empty, so anything the adapter passes to it is ignored.
     */
    private val adapter = CarouselAdapter {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            v.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }

        binding.buttonClose.setOnClickListener { navController.navigateUp() }
        binding.recyclerFeatures.adapter = adapter
        viewModel.features.observe(viewLifecycleOwner) {
            adapter.items = it
        }
    }

}
