/*
 * Shows a contact bottom sheet that never rests in its collapsed state. It logs a view event,
 * tints the link, help and loader widgets, and shows or hides a warning block as the view model's
 * visibility flag changes.
 */
package nu.veldezo.event_core.feature.contact

import app.analytics.AnalyticsParams
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog
import com.google.android.gms.measurement.internal.C1_2
import contact.ContactViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentContactBottomSheetBinding
import extensions.viewBinding
import app.session.Clock

@AndroidEntryPoint
class ContactBottomSheetFragment : Hilt_ContactBottomSheetFragment() {

    private val binding by viewBinding(FragmentContactBottomSheetBinding::bind)
    private val viewModel: ContactViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as SheetDialog).apply {
            // With skipCollapsed set, the sheet bypasses the collapsed peek state. Dragging it
            // down from expanded hides it instead of leaving it collapsed.
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.analytics.tracker.track(C1_2("contact_view", AnalyticsParams()))

        // The container must already have a LayoutTransition, or this call has nothing to act on.
        // Turning off parent-hierarchy animation keeps changes to the children from animating the
        // ancestor layouts too.
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        with(binding) {
            warning.setLinkTextColor(Clock.linkColors())
            helpButton.imageTintList = Clock.primaryColors()
            helpLoader.imageTintList = Clock.primaryColors()
            sendLoader.indeterminateTintList = Clock.primaryColors()
        }

        // A false value makes the warning block GONE, so it frees its space in the layout.
        viewModel.warningVisible.observe(viewLifecycleOwner) { visible ->
            binding.warningContainer.isVisible = visible
        }
    }
}
