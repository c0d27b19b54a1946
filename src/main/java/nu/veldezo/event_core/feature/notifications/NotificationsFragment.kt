/*
 * Shows a paged, pull-to-refresh list of notifications with an action button. The adapter and the
 * scroll listener both ask the view model for the next or previous page, and the scroll listener
 * only does so when the pager state allows that direction. Results come back through observed
 * LiveData: the list is submitted to the adapter and the refresh flag drives the swipe spinner.
 * Window insets lift the action button and pad the list so that content clears the system bars and
 * the main navigation bar.
 */
package nu.veldezo.event_core.feature.notifications

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import notifications.NotificationsAdapter
import notifications.ui.NotificationsViewModel
import nu.veldezo.event_core.databinding.FragmentNotificationsBinding
import pagination.PaginationScrollListener
import extensions.lazyNavController as navController
import extensions.viewBinding

@AndroidEntryPoint
class NotificationsFragment() : Hilt_NotificationsFragment() {

    // Releases the adapter when the view is destroyed
    private val binding by viewBinding(FragmentNotificationsBinding::bind) { it.recyclerView.adapter = null }
    private val viewModel by viewModels<NotificationsViewModel>()
    private val navController by navController()

    /**
     * Created together with the fragment, so its click and paging callbacks simply forward to the
     * view model.
     */
    private val adapter = NotificationsAdapter(
        onNotificationClick = { viewModel.openNotificationLink(it.notification) },
        onLoadNextPage = { viewModel.loadNotificationsNextPage() },
        onLoadPreviousPage = { viewModel.loadNotificationsPreviousPage() }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.logNotificationsView()

        // The margin is read once, before the listener runs, so each insets pass adds the inset to
        // the original value instead of stacking. For example, a 16px margin plus a 48px inset
        // gives 64px on every pass, not 112px on the second pass.
        val actionButtonBottomMargin = (binding.actionButton.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                .let { binding.actionButton.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = actionButtonBottomMargin + it.bottom } }

            // Returned unconsumed so the recycler view's own listener below still receives the
            // insets.
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { view, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                .let { view.updatePadding(bottom = it.bottom + view.resources.getDimensionPixelSize(R.dimen.main_navigation_bar_height)) }

            // Consumed so the list's children do not apply the same insets again.
            WindowInsetsCompat.CONSUMED
        }

        binding.actionButton.setOnClickListener {
            viewModel.openActionLink()
        }

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refreshNotifications()
        }

        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(
            visibleThreshold = 2
        ) {
            override fun loadMoreItems() {
                // Shows the adapter's loading state before requesting more items, and does nothing
                // unless the pager currently offers a next page.
                if (viewModel.notificationsPager.value is PagerState.Next) {
                    this@NotificationsFragment.adapter.setLoading()
                    viewModel.loadNotificationsNextPage()
                }
            }

            override fun loadPastItems() {
                // Mirrors the next-page check, so earlier pages are only requested when the pager
                // state is Previous.
                if (viewModel.notificationsPager.value is PagerState.Previous) {
                    this@NotificationsFragment.adapter.setLoading()
                    viewModel.loadNotificationsPreviousPage()
                }
            }
        })

        binding.recyclerView.adapter = adapter

        viewModel.notifications.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        viewModel.notificationsRefreshState.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it
        }
    }
}
