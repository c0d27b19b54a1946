package nu.veldezo.event_core.feature.events_overview

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.event.display.EventOverviewItems
import dagger.hilt.android.AndroidEntryPoint
import eventoverview.EventOverviewViewModel
import extensions.lazyNavController
import extensions.viewBinding
import nu.veldezo.event_core.databinding.FragmentEventsOverviewBinding
import quamezo.SportCountAdapter

/**
 * The events overview, the start screen of an app made for an event when no event is chosen yet:
 * the sports with their event counts (from [viewModel]); from it the country list opens
 * (navController), and a chosen event is opened by [loader].
 */
@AndroidEntryPoint
class EventsOverviewFragment : Hilt_EventsOverviewFragment() {

    val navController = lazyNavController()

    val loader = lazy { OverviewEventLoader() }

    private val binding by viewBinding(FragmentEventsOverviewBinding::bind) {
        it.sports.adapter = null
    }
    val viewModel: EventOverviewViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No first-commit code says where a sport leads, so its tap opens nothing.
        val sports = SportCountAdapter({ })
        binding.sports.adapter = sports
        viewModel.listItems.observe(viewLifecycleOwner) { items ->
            sports.submitList(items.filterIsInstance<EventOverviewItems>().firstOrNull()?.eventsOverview?.sports.orEmpty())
        }
    }
}
