package eventslist

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nu.veldezo.event_core.feature.events_list.EventsListFragment

/**
 * The events list's own listener: its root keeps clear of the status bar, and a pull on the list
 * loads the events again.
 */
class EventsListener(
    private val fragment: EventsListFragment,
) : OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        return insets
    }

    override fun onRefresh() {
        fragment.viewModel.refresh()
    }
}
