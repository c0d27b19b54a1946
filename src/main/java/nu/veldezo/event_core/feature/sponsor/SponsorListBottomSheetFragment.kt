/*
 * Bottom sheet that lists sponsor categories from SponsorsViewModel, which is imported here as
 * SponsorListViewModel. The dialog opens expanded, and each view creation logs a "partners_view"
 * lifecycle event. categoriesLiveData feeds a SponsorListAdapter that outlives the view, and a
 * tapped item goes to viewModel.viewSponsor.
 */
package nu.veldezo.event_core.feature.sponsor

import app.analytics.EventProperties
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.session.Clock.accentTint
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentSponsorListBottomSheetBinding
import sponsor.SponsorListAdapter
import sponsors.SponsorsViewModel as SponsorListViewModel

@AndroidEntryPoint
class SponsorListBottomSheetFragment : Hilt_SponsorListBottomSheetFragment() {

    // The list lets go of its adapter with the view (LambdaDispatcher's kind 26)
    private val binding by viewBinding(FragmentSponsorListBottomSheetBinding::bind) { it.list.adapter = null }

    private val viewModel by viewModels<SponsorListViewModel>()
    /**
     * The adapter belongs to the fragment, not the view, so it outlives each view. The binding's
     * teardown clears list.adapter for that reason.
     */
    private val adapter = SponsorListAdapter { viewModel.viewSponsor(it) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // Skipping the collapsed state means a drag down dismisses the sheet rather than
            // parking it at peek height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.sessionStore.tracker.lifecycleEvent(C1_2("partners_view", EventProperties()))
        // Layout changes inside the container animate only there, and its parents resize without
        // animation.
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        binding.progress.indeterminateTintList = accentTint()
        // The adapter is attached again on every view creation because the binding teardown sets
        // it to null.
        binding.list.adapter = adapter

        // The list is diffed on each emission, and it starts empty until the first categories
        // arrive.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) { categories ->
            adapter.submitList(categories)
        }
    }

}
