/*
 * Hosts one share-result page as Compose content: QuickShareEventScreen renders from the
 * activity-scoped ShareResultViewModel, which it shares with the other pages. It listens on the
 * activity's fragment manager for results under the shareEventOverlay key and pops its parent's
 * back stack when the bundle's selfie int is 1.
 */
package nu.veldezo.event_core.feature.share_result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import shareresult.ShareResultViewModel

class ScreenSlideShareResultEventFragment : Fragment() {

    private val viewModel: ShareResultViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        // Dispose of the Composition when the view's LifecycleOwner is destroyed
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            QuickShareEventScreen(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is tied to viewLifecycleOwner, so it is removed when this page's view is
        // destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "shareEventOverlay",
            viewLifecycleOwner
        ) { _, bundle ->
            val action = bundle.getInt("selfie")
            if (action == 1) { // click on overlay to dismiss fragment
                parentFragmentManager.popBackStack()
            }
        }
    }
}
