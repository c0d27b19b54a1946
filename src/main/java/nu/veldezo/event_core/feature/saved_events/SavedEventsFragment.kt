package nu.veldezo.event_core.feature.saved_events

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.preferences.AppPreferences
import app.session.Clock
import coil.Coil
import dagger.hilt.android.AndroidEntryPoint
import eventdetail.EventDetailViewModel as SavedEventsViewModel
import events.tracx.jungfraumarathon.R
import eventslist.ProfileRoleSwitchMap
import extensions.viewBinding
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.databinding.FragmentSavedEventsBinding
import savedevents.SavedEventsDirection

/**
 * The saved events tab: the events kept in the favourites cache as cards; a tap opens the event
 * (it becomes the app's event and its timeline shows), and with none saved the tab offers the
 * event search.
 */
@AndroidEntryPoint
class SavedEventsFragment : Hilt_SavedEventsFragment() {

    val binding by viewBinding(FragmentSavedEventsBinding::bind)
    val viewModel: SavedEventsViewModel by viewModels()
    val navigator by lazy(LazyThreadSafetyMode.NONE) { findNavController() }

    private val adapter = ProfileRoleSwitchMap(false, { openEvent(it as Event) }, null, { Coil.imageLoader(requireContext()) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.eventsRecycler.adapter = adapter
        binding.findEventsButton.setOnClickListener {
            com.bumptech.glide.d_2.q(navigator, SavedEventsDirection())
        }
        viewModel.events.observe(viewLifecycleOwner) { events ->
            adapter.submitList(events)
            binding.emptyView.isVisible = events.isEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        // Events opened meanwhile are saved by then.
        viewModel.refresh()
    }

    private fun openEvent(event: Event) {
        AppPreferences.activeEvent = event.id
        Clock.setCurrentEvent(event)
        navigator.navigate(
            R.id.timeline,
            bundleOf("event_id" to event.id),
            navOptions { popUpTo(R.id.saved_events) { inclusive = true } },
        )
    }
}
