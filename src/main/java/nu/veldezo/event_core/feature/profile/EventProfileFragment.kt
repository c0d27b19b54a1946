/*
 * Shows the signed-in profile for the current event from the profile tab view model. Taps go
 * either to profileTab.onAction or to view model methods. Observing isRefreshing drives the
 * pull-down indicator, and every non-null profileState value is passed to showProfile to refill
 * the views.
 */
package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.databinding.FragmentProfileEventBinding
import app.profile.ProfileVisibilityUpdater
import coil.load
import dagger.hilt.android.AndroidEntryPoint
import extensions.viewBinding
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.ProfileRole

/**
 * The profile at the current event: picture and name, followers and following, the start number
 * (or the way to connect one), the QR code, settings and logout; pulled down, it is fetched anew.
 */
@AndroidEntryPoint
class EventProfileFragment : Hilt_EventProfileFragment() {

    val binding by viewBinding(FragmentProfileEventBinding::bind)
    val viewModel by profileTabViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refreshProfile(false) }
        binding.avatarCard.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_EDIT_PROFILE) }
        binding.followersContainer.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWERS) }
        binding.followingContainer.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWING) }
        binding.qrButton.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_QR) }
        binding.connectStartNrButton.setOnClickListener { viewModel.onConnectStartNumberClick() }
        binding.settingsButton.setOnClickListener { viewModel.onSettingsClick() }
        binding.logoutButton.setOnClickListener { viewModel.onLogoutClick() }
        // These sections are never shown on this screen.
        binding.activityHeader.isVisible = false
        binding.activityRecycler.isVisible = false
        binding.recommendedHeader.isVisible = false

        // Null counts as not refreshing.
        viewModel.isRefreshing.observe(viewLifecycleOwner) { binding.swipeRefreshLayout.isRefreshing = it == true }
        // A null profile leaves the views as they were.
        viewModel.profileState.observe(viewLifecycleOwner) { profile -> profile?.let(::showProfile) }
    }

    private fun showProfile(profile: Profile) {
        binding.headerTitle.text = profile.fullName()
        binding.followers.text = profile.followersCount.toString()
        binding.following.text = profile.followingCount.toString()
        // Hidden when there is no URL, although load is still called.
        binding.avatar.isVisible = profile.avatarUrl != null
        binding.avatar.load(profile.avatarUrl)
        // The start number of a participant; connecting one is offered until a participant is linked.
        binding.startNumberLayout.isVisible = profile.eventSettings?.role == ProfileRole.PARTICIPANT
        // Shows "-" when there are no event settings or no start number.
        binding.startNumber.text = profile.eventSettings?.startNumber ?: "-"
        ProfileVisibilityUpdater(profile, 0).invoke(binding.qrButton)
        // Hidden once the profile has a participant.
        binding.connectStartNrButton.isVisible = !profile.hasParticipant
    }
}
