/*
 * Shows the event filter as a bottom sheet dialog that opens fully expanded. Once the view exists,
 * it wires the reset and filter buttons to FilterClickListener instances. It builds a pager of
 * filter pages from configBridge.filters and observes the view model's filterEvent, filterState
 * and resultEvent. Each listener and callback receives this fragment and its own integer. Hilt
 * injects configBridge, which has to happen before onViewCreated reads it.
 */
package nu.veldezo.event_core.feature.events_filter_map.filter

import app.chart.FunctionObserverAdapter
import eventfilter.FilterCallback
import eventfilter.FilterClickListener
import eventfilter.FilterPagerAdapter
import filtersettings.EventFilterSettingsViewModel as FilterViewModel
import app.config.ConfigBridge
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import org.koin.androidx.scope.fragmentScope as scope
import extensions.viewBinding
import javax.inject.Inject
import nu.veldezo.event_core.databinding.FragmentEventFilterBottomSheetBinding
import app.session.Clock
import android.app.Dialog

@AndroidEntryPoint
class EventFilterBottomSheetFragment : Hilt_EventFilterBottomSheetFragment() {

    val binding by viewBinding(FragmentEventFilterBottomSheetBinding::bind) { }
    val viewModel: FilterViewModel by viewModels()
    private val scope by scope()

    @Inject
    lateinit var configBridge: ConfigBridge
    /**
     * Assigned only in onViewCreated; reading it earlier throws.
     */
    lateinit var adapter: FilterPagerAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // skipCollapsed stops the sheet at expanded or hidden, so dragging it down dismisses
            // it instead of leaving it at peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep layout transitions of the content from animating the parent hierarchy
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        binding.progressBar.indeterminateTintList = Clock.colorStateList()

        binding.btnReset.setOnClickListener(
            FilterClickListener(
                this,
                0
            )
        )

        binding.btnFilter.setOnClickListener(
            FilterClickListener(
                this,
                1
            )
        )

        // The child fragment manager makes the pager's pages belong to this fragment rather than
        // to the activity.
        adapter = FilterPagerAdapter(getChildFragmentManager(), configBridge.filters, FilterCallback(this, 3))

        binding.viewPager.adapter = adapter

        // Binding the observers to viewLifecycleOwner detaches them when the view is destroyed, so
        // a recreated view does not stack duplicate observers.
        viewModel.filterEvent.observe(viewLifecycleOwner, FunctionObserverAdapter(FilterCallback(this, 0), 17))

        viewModel.filterState.observe(viewLifecycleOwner, FunctionObserverAdapter(FilterCallback(this, 1), 17))

        viewModel.resultEvent.observe(viewLifecycleOwner, FunctionObserverAdapter(FilterCallback(this, 2), 17))
    }
}
