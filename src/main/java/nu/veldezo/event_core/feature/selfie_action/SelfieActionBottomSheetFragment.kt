/*
 * Shows every SelfieAction as a row in a bottom sheet and hands the tapped one to
 * SelfieActionViewModel. The view model replies through two event streams observed on the view
 * lifecycle. In response, the fragment either closes itself or posts a fragment result and pops
 * the back stack.
 */
package nu.veldezo.event_core.feature.selfie_action

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.observeEvent
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentSelfieActionBottomSheetBinding
import selfieactions.SelfieActionAdapter
import selfieactions.SelfieActionBottomSheetFragmentArgs
import selfieactions.SelfieActionViewModel

@AndroidEntryPoint
class SelfieActionBottomSheetFragment : Hilt_SelfieActionBottomSheetFragment() {

    private val binding by viewBinding(FragmentSelfieActionBottomSheetBinding::bind)
    private val viewModel by viewModels<SelfieActionViewModel>()
    private val navController by lazyNavController()
    private val args by navArgs<SelfieActionBottomSheetFragmentArgs>()

    /**
     * Built at field initialisation, before any view exists; the click lambda reads viewModel only
     * when a row is tapped, so the lazy delegate is resolved then.
     */
    private val actionAdapter: SelfieActionAdapter = SelfieActionAdapter { action -> viewModel.onAction(action) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // With skipCollapsed set, dragging the sheet down hides it instead of stopping at a
        // collapsed height.
        dialog.behavior.skipCollapsed = true
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adding a SelfieAction constant adds a row here with no other wiring.
        val items = SelfieAction.values().toList()
        actionAdapter.submitList(items)
        binding.recyclerView.adapter = actionAdapter
        // These are two separate exits: an action event dismisses the dialog, while a state event
        // (the selfie removed, which the timeline refreshes for) pops the back stack instead.
        viewModel.actions.observeEvent(viewLifecycleOwner) { dismiss() }
        viewModel.state.observeEvent(viewLifecycleOwner) {
            setFragmentResult("selfie_removed", Bundle())
            navController.popBackStack()
        }
    }
}
