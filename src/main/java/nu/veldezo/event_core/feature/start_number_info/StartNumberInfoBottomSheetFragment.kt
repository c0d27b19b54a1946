/*
 * Shows start-number information in a bottom sheet that opens fully expanded and tints the
 * disclaimer's links with the primary color. onCreateDialog sets up the sheet before any view
 * exists, and onViewCreated then uses the view binding.
 */
package nu.veldezo.event_core.feature.start_number_info

import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.session.Clock
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentStartNumberInfoBottomSheetBinding

@AndroidEntryPoint
class StartNumberInfoBottomSheetFragment : Hilt_StartNumberInfoBottomSheetFragment() {

    private val binding: FragmentStartNumberInfoBottomSheetBinding by viewBinding(FragmentStartNumberInfoBottomSheetBinding::bind)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            behavior.apply {
                // With the collapsed state skipped, dragging the sheet down hides it instead of
                // stopping at peek height.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout changes inside the container animate only the container, not the sheet around it.
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        // Tint the links in the disclaimer with the primary color
        binding.txtDisclaimerDescription.setLinkTextColor(Clock.primaryColor)
    }
}
