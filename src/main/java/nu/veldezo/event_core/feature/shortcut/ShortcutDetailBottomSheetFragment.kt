/*
 * Shows one shortcut in a bottom sheet that opens fully expanded and is backed by
 * ShortcutDetailViewModel. The view model's shortcutLiveData fills the data-bound layout, and the
 * action button hands off to shortcutAction(). shortcutsQuery is watched separately, so the sheet
 * closes itself once the query id it reports is a RemovedShortcutQueryId.
 */
package nu.veldezo.event_core.feature.shortcut

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.session.Clock.accentTint
import app.session.Clock.buttonTextColor
import app.session.Clock.linkColors as linkColor
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import extensions.observeUpdating
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentShortcutDetailBottomSheetBinding
import shortcut.ShortcutDetailViewModel

@AndroidEntryPoint
class ShortcutDetailBottomSheetFragment : Hilt_ShortcutDetailBottomSheetFragment() {

    private val binding by viewBinding(FragmentShortcutDetailBottomSheetBinding::bind)

    private val viewModel by viewModels<ShortcutDetailViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // With skipCollapsed set, dragging the sheet down hides it instead of leaving it at
            // the collapsed peek height, so the sheet is either fully open or gone.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Don't animate the parent hierarchy when this layout changes
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        // Color for links in the text
        binding.categoryName.setLinkTextColor(linkColor())
        // This closes the sheet directly, with no call to the view model.
        binding.dismiss.setOnClickListener { dismiss() }

        binding.actionLink.apply {
            iconTint = accentTint()
            setTextColor(buttonTextColor())
            // The click only reaches the view model, so what the action does is decided there and
            // not in this sheet.
            setOnClickListener { viewModel.shortcutAction() }
        }

        binding.progress.indeterminateTintList = accentTint()

        // Each new shortcut value is assigned to the binding variable, so the layout's expressions
        // redraw it without manual view updates here.
        viewModel.shortcutLiveData.observeUpdating(viewLifecycleOwner) { shortcut ->
            binding.shortcut = shortcut
        }

        viewModel.shortcutsQuery.observe(viewLifecycleOwner) { shortcuts ->
            if (shortcuts.queryId is RemovedShortcutQueryId) {
                // This closes the sheet whenever a query result carries a RemovedShortcutQueryId,
                // whatever shortcut it currently shows.
                dismiss()
            }
        }
    }
}
