/*
 * Shows a paged follower list. The adapter's long-click and bottom-reached callbacks go to the
 * view model to remove a follower or fetch the next page. The view model's followerData and
 * scrollState LiveData flow back into the adapter. Pull-to-refresh asks for a reload, and each
 * followerData emission both stops the spinner and replaces the adapter's list.
 */
package nu.veldezo.event_core.feature.followers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.session.Clock as EventUtils
import dagger.hilt.android.AndroidEntryPoint
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import followers.FollowersAdapter
import followers.FollowerViewModel as FollowersViewModel
import nu.veldezo.event_core.data.model.Follower
import nu.veldezo.event_core.databinding.FragmentFollowersBinding
import util.resolveColorAttr

@AndroidEntryPoint
class FollowersFragment : Hilt_FollowersFragment() {

    val binding by viewBinding(FragmentFollowersBinding::bind) {}

    val viewModel: FollowersViewModel by viewModels()

    /**
     * Adapter for the follower entries
     */
    val followersAdapter = FollowersAdapter(
        showFooterLoading = !EventUtils.isDefaultEdition,
        onLongClick = ::showRemoveFollowerDialog,
        onBottomReached = ::loadNextPage
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            toolbar.setOnClickListener {
                list.smoothScrollToPosition(0)
            }

            layoutSwipeRefresh.apply {
                // Only non-default editions tint the refresh spinner with the theme's
                // colorPrimary.
                if (!EventUtils.isDefaultEdition) {
                    setColorSchemeColors(resolveColorAttr(R.attr.colorPrimary, this))
                }
                setOnRefreshListener {
                    viewModel.reloadData()
                }
            }

            list.adapter = followersAdapter
        }

        // Populate the adapter with the loaded follower list
        viewModel.followerData.observe(viewLifecycleOwner) {
            // The spinner is cleared only here, so it keeps turning until the view model publishes
            // a list after reloadData.
            binding.layoutSwipeRefresh.isRefreshing = false
            followersAdapter.submitFollowerList(it)
        }

        // Toggle the loading footer of the list
        viewModel.scrollState.observe(viewLifecycleOwner) {
            // Overrides the initial footer flag that was given to the adapter when it was
            // constructed.
            followersAdapter.showFooterLoading = it
        }
    }

    private fun showRemoveFollowerDialog(follower: Follower) {
        viewModel.removeFollower(follower)
    }

    private fun loadNextPage() {
        viewModel.loadNextPage()
    }

}
