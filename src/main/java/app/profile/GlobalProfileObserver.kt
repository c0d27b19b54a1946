/*
 * Reacts to values emitted for the global profile screen, with variant choosing the reaction. An
 * event value triggers a profile refresh, a Boolean drives the swipe-refresh spinner, and a list
 * of events fills the recycler or shows the empty card. Two more variants open an event, one
 * through d_2.q with an EventDirection and the other through the fragment's eventNavigator. Each
 * branch casts the untyped value, so the observer must be attached to a source of the matching
 * type.
 */
package app.profile

import android.view.View
import androidx.cardview.widget.CardView
import directions.EventDirection
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.feature.profile.GlobalProfileFragment

class GlobalProfileObserver(val fragment: GlobalProfileFragment, val variant: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (this.variant) {
            0 -> {
                // The event is only cast, not used, so a value of another type throws
                // ClassCastException before refresh runs.
                value as Event
                fragment.viewModel.refresh()
            }
            1 -> {
                val refreshing = value as Boolean
                val swipeRefresh = fragment.binding.swipeRefreshLayout
                swipeRefresh.setRefreshing(refreshing)
            }
            2 -> {
                val events = value as List<Event>
                val eventsRecycler: View = fragment.binding.eventsRecycler
                // The recycler and the empty card are toggled in opposite ways. An empty list
                // hides the recycler and shows the card, and a list with one or more events does
                // the reverse; the list is submitted to the adapter in either case.
                eventsRecycler.visibility = if (!events.isEmpty()) View.VISIBLE else View.GONE
                val adapter = fragment.eventsAdapter
                adapter.submitList(events)
                val emptyView: View = fragment.binding.eventsEmpty.root as CardView
                emptyView.visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
            }
            3 -> {
                val event = value as Event
                val navController = fragment.navController
                val eventId = event.id
                // Only the event's id is passed on, wrapped in an EventDirection, together with
                // the fragment's navController.
                com.bumptech.glide.d_2.q(navController, EventDirection(eventId))
            }
            else -> {
                // Every variant above 3, and any negative one, lands here and hands the whole
                // event to eventNavigator.load with the fragment's context.
                val event = value as Event
                val navigator = fragment.eventNavigator
                val context = fragment.requireContext()
                navigator.load(context, event)
            }
        }
    }
}
