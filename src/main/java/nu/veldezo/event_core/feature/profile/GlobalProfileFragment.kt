package nu.veldezo.event_core.feature.profile

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import nu.veldezo.event_core.databinding.FragmentProfileGlobalBinding
import coil.load
import dagger.hilt.android.AndroidEntryPoint
import extensions.viewBinding
import nu.veldezo.event_core.data.model.Profile

/**
 * The account's profile when no event is chosen: picture and name, followers and following,
 * settings and logout; pulled down, it is fetched anew.
 */
@AndroidEntryPoint
class GlobalProfileFragment : Hilt_GlobalProfileFragment() {

    val binding by viewBinding(FragmentProfileGlobalBinding::bind)
    val viewModel by profileTabViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refreshProfile(false) }
        binding.avatarCard.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_EDIT_PROFILE) }
        binding.followersLayout.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWERS) }
        binding.followingContainer.setOnClickListener { profileTab.onAction(ProfileFragment.ACTION_FOLLOWING) }
        binding.settingsButton.setOnClickListener { viewModel.onSettingsClick() }
        binding.logoutButton.setOnClickListener { viewModel.onLogoutClick() }
        binding.recommendedHeader.isVisible = false
        binding.eventsRecycler.isVisible = false

        viewModel.isRefreshing.observe(viewLifecycleOwner) { binding.swipeRefreshLayout.isRefreshing = it == true }
        viewModel.profileState.observe(viewLifecycleOwner) { profile -> profile?.let(::showProfile) }
    }

    private fun showProfile(profile: Profile) {
        binding.headerTitle.text = profile.fullName()
        binding.followers.text = profile.followersCount.toString()
        binding.following.text = profile.followingCount.toString()
        binding.avatar.isVisible = profile.avatarUrl != null
        binding.avatar.load(profile.avatarUrl)
    }
}
