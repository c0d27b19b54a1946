package eventfilter

import androidx.core.view.isVisible
import app.event.display.EventFilter
import extensions.LiveEvent
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterBottomSheetFragment
import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey

/**
 * The events filter sheet's callbacks, one per [kind]: 0 shows whether the filter is being stored,
 * 1 shows the chosen filter on the pages, 2 closes the sheet once the filter is stored, 3 takes a
 * page's change (key, value) into the chosen filter.
 */
class FilterCallback(
    private val fragment: EventFilterBottomSheetFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val saving = value as Boolean
                fragment.binding.progressBar.isVisible = saving
                fragment.binding.btnFilter.isEnabled = !saving
                fragment.binding.btnReset.isEnabled = !saving
            }
            1 -> fragment.adapter.filter = value as EventFilter
            2 -> if ((value as LiveEvent<EventFilter>).getContentIfNotHandled() != null) fragment.dismiss()
            else -> {
                val (key, change) = value as Pair<EventFilterKey, Any?>
                fragment.viewModel.setValue(key, change)
            }
        }
    }
}
