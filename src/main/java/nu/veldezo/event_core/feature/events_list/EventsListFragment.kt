/*
 * Shows the event list and logs an analytics view event each time its view is created. While
 * visible, the status bar uses the theme's background colour; onPause switches it to the scrim
 * colour, and onResume sets the background colour again. Two RecyclerViews are set up: rvList
 * shows listAdapter and recyclerView shows footerAdapter. Swipe-to-refresh, window insets and the
 * view model's events, filters and refreshing data are passed to listeners and callbacks that
 * receive this fragment.
 */
package nu.veldezo.event_core.feature.events_list

import app.chart.FunctionObserverAdapter
import footer.FooterAdapter
import app.eventfilter2.EventFilterViewModel
import eventslist.EventsCallback
import eventslist.EventsListener
import eventslist.ProfileRoleSwitchMap
import app.ui.viewholder.SpacingItemDecoration
import app.chart.ImageDispatcher
import viewutil.WindowInsetsListener
import app.ui.getColorFromAttr as colorFromAttr
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.google.android.gms.measurement.internal.C1_2
import dagger.hilt.android.AndroidEntryPoint
import org.koin.androidx.scope.fragmentScope as scope
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import app.analytics.EventParameters
import nu.veldezo.event_core.databinding.FragmentEventsListBinding
import androidx.core.view.ViewCompat

@AndroidEntryPoint
class EventsListFragment : Hilt_EventsListFragment() {

    val binding by viewBinding(FragmentEventsListBinding::bind) { }
    val viewModel: EventFilterViewModel by viewModels()
    private val scope by scope()

    /**
     * Created with the fragment rather than the view, so the same adapter instance is reattached
     * when the view is recreated.
     */
    val listAdapter = ProfileRoleSwitchMap(false, EventsCallback(this, 3), null, ImageDispatcher(28, this))

    val footerAdapter = FooterAdapter(EventsCallback(this, 4))

    /**
     * Undoes the status bar colour set in onViewCreated and onResume, so whatever shows after this screen gets
     * the scrim colour instead of this screen's background.
     */
    override fun onPause() {
        super.onPause()

        val statusBarColorWhite = ContextCompat.getColor(
            requireContext(),
            R.color.status_bar_color_scrim
        )
        requireActivity().window.statusBarColor = statusBarColorWhite
    }

    override fun onResume() {
        super.onResume()

        // This reapplies the colour that onPause replaced, for example when the user returns from
        // another screen.
        requireActivity().window.statusBarColor = colorFromAttr(R.attr.backgroundColor, binding.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Log analytics event
        viewModel.analytics.tracker.track(
            C1_2(
                "event_overview_view",
                EventParameters.DEFAULT
            )
        )
        // The root and rvList each get their own inset listener, so each one handles insets
        // separately.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, EventsListener(this))

        // Apply window insets to recyclerview
        ViewCompat.setOnApplyWindowInsetsListener(binding.rvList, WindowInsetsListener(15))

        // Set status bar color
        val statusBarColor = colorFromAttr(R.attr.backgroundColor, binding.root)
        requireActivity().window.statusBarColor = statusBarColor

        // Set refresh color and listener
        binding.swipeRefresh.apply {
            setColorSchemeColors(colorFromAttr(R.attr.colorPrimary, this))
            // The same listener type that handles the root's insets also receives refresh
            // gestures.
            setOnRefreshListener(EventsListener(this@EventsListFragment))
        }

        binding.recyclerView.apply {
            addItemDecoration(SpacingItemDecoration(R.dimen.spacing_general_small, 3))
            adapter = footerAdapter
        }

        binding.rvList.adapter = listAdapter

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added fresh with each new view.
        viewModel.events.observe(viewLifecycleOwner, FunctionObserverAdapter(EventsCallback(this, 0), 18))

        viewModel.filters.observe(viewLifecycleOwner, FunctionObserverAdapter(EventsCallback(this, 1), 18))

        viewModel.refreshing.observe(viewLifecycleOwner, FunctionObserverAdapter(EventsCallback(this, 2), 18))
    }
}
