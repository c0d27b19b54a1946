package eventfilter

import android.view.View
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterBottomSheetFragment

/** The events filter sheet's buttons, by [kind]: 0 resets the chosen filter, 1 stores it. */
class FilterClickListener(
    private val fragment: EventFilterBottomSheetFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.viewModel.reset()
            else -> fragment.viewModel.applyFilter()
        }
    }
}
