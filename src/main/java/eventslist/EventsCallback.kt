package eventslist

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.preferences.AppPreferences
import app.session.Clock
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.feature.events_list.EventsListFragment

/**
 * The events list screen's callbacks, one per [kind]: 0 shows the events, 1 updates the footer
 * for the filter's results, 2 shows the refresh state, 3 opens a tapped event, 4 is the footer's
 * button (the next page).
 */
class EventsCallback(
    private val fragment: EventsListFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.listAdapter.submitList(value as List<Event>?)
            // The footer offers the next page only while the results have one.
            1 -> fragment.footerAdapter.hasMore = fragment.viewModel.pagination?.links?.next != null
            2 -> fragment.binding.swipeRefresh.isRefreshing = value as Boolean
            3 -> {
                // The tapped event becomes the app's event, and its timeline replaces the list.
                val event = value as Event
                AppPreferences.activeEvent = event.id
                Clock.setCurrentEvent(event)
                fragment.findNavController().navigate(
                    R.id.timeline,
                    bundleOf("event_id" to event.id),
                    navOptions { popUpTo(R.id.eventsListFragment) { inclusive = true } },
                )
            }
            else -> fragment.viewModel.loadNextPage()
        }
    }
}
