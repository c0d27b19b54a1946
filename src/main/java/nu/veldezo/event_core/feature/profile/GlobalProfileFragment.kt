/*
 * Shows the account's profile when no event is chosen, together with the user's events. The events
 * adapter is built once per fragment instance, with GlobalProfileObserver callbacks for its items.
 * onViewCreated wires taps, window insets and pull-to-refresh, observes the current event, refresh
 * state, events and profile, and fills the header through showProfile. onResume reloads the events
 * each time the screen returns.
 */
package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.profile.GlobalProfileListener
import app.profile.GlobalProfileObserver
import app.session.Clock
import nu.veldezo.event_core.databinding.FragmentProfileGlobalBinding
import coil.Coil
import coil.load
import dagger.hilt.android.AndroidEntryPoint
import eventdetail.EventDetailViewModel as EventsViewModel
import eventslist.ProfileRoleSwitchMap
import extensions.lazyNavController
import extensions.observeNotNull
import extensions.viewBinding
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.feature.events_overview.OverviewEventLoader

/**
 * The account's profile when no event is chosen: picture and name, followers and following,
 * the user's events (those the app opened, as the saved events tab lists them; a tap opens one,
 * a long press shows its details),
 * settings and logout; pulled down, it is fetched anew.
 */
@AndroidEntryPoint
class GlobalProfileFragment : Hilt_GlobalProfileFragment() {

    val binding by viewBinding(FragmentProfileGlobalBinding::bind)
    val viewModel by profileTabViewModel()
    val eventsViewModel: EventsViewModel by viewModels()
    val navController by lazyNavController()
    val eventNavigator = OverviewEventLoader()
    /**
     * The image loader is supplied through a lambda because requireContext would throw while the
     * fragment is still being constructed.
     */
    val eventsAdapter = ProfileRoleSwitchMap(false, GlobalProfileObserver(this, 4), GlobalProfileObserver(this, 3), { Coil.imageLoader(requireContext()) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One listener handles both window insets and pull-to-refresh.
        val listener = GlobalProfileListener(this)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, listener)
        binding.swipeRefreshLayout.setOnRefreshListener(listener)
        binding.avatarCard.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_EDIT_PROFILE) }
        binding.followersLayout.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWERS) }
        binding.followingContainer.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWING) }
        binding.settingsButton.setOnClickListener { viewModel.onSettingsClick() }
        binding.logoutButton.setOnClickListener { viewModel.onLogoutClick() }
        binding.recommendedHeader.isVisible = false
        // The same adapter instance is reattached when the view is recreated.
        binding.eventsRecycler.adapter = eventsAdapter

        Clock.currentEvent.observeNotNull(viewLifecycleOwner, GlobalProfileObserver(this, 0))
        // Null is passed on as false.
        viewModel.isRefreshing.observe(viewLifecycleOwner) { GlobalProfileObserver(this, 1)(it == true) }
        eventsViewModel.events.observe(viewLifecycleOwner, GlobalProfileObserver(this, 2))
        viewModel.profileState.observe(viewLifecycleOwner) { profile -> profile?.let(::showProfile) }
    }

    /**
     * Also runs on the first resume, after onViewCreated has set up the observers.
     */
    override fun onResume() {
        super.onResume()
        // Events opened meanwhile are saved by then.
        eventsViewModel.refresh()
    }

    /**
     * Fills the same header fields as EventProfileFragment, without the start number or QR code.
     */
    private fun showProfile(profile: Profile) {
        binding.headerTitle.text = profile.fullName()
        binding.followers.text = profile.followersCount.toString()
        binding.following.text = profile.followingCount.toString()
        binding.avatar.isVisible = profile.avatarUrl != null
        binding.avatar.load(profile.avatarUrl)
    }
}
