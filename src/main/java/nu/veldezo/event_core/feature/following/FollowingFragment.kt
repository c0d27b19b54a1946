/*
 * Shows the participants the user follows and the ways to add more. On view creation it logs a
 * view event and starts loadFollowing in the view model's scope. It then observes following,
 * isRefreshing and isEmpty to fill the adapter, drive the refresh spinner and toggle the empty
 * layout. Tapping a row navigates to the participant screen with that row's external id and event
 * id. The add and scan actions log an analytics event before navigating. Header and empty-state
 * buttons are visible only in the default edition.
 */
package nu.veldezo.event_core.feature.following

import app.analytics.AnalyticsParams
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import adapters.FavoritesItemAdapter
import com.google.android.gms.measurement.internal.C1_2
import app.session.Clock as EventUtils
import dagger.hilt.android.AndroidEntryPoint
import extensions.lazyNavController
import extensions.viewBinding
import events.tracx.jungfraumarathon.R
import app.following.ParticipantsViewModel as FavoritesViewModel
import kotlinx.coroutines.launch
import A1.s_2.u as navigateSafe
import nu.veldezo.event_core.databinding.FragmentFollowingBinding
import onboarding.ProfileSetupRouter as FollowingViewModel
import swipe.FavoritesItemTouchHelperCallback

@AndroidEntryPoint
class FollowingFragment : Hilt_FollowingFragment() {

    val binding by viewBinding(FragmentFollowingBinding::bind) {}

    val favoritesViewModel: FavoritesViewModel by viewModels()

    /**
     * Obtained with activityViewModels, so the instance is scoped to the hosting activity and
     * shared with its other fragments rather than tied to this fragment.
     */
    val followingViewModel: FollowingViewModel by activityViewModels()

    /**
     * Resolved lazily, so the nav controller is looked up on first use, such as in the row click
     * handler, not when the fragment is constructed.
     */
    val navController by lazyNavController()

    /**
     * Adapter for the followed participants
     */
    val itemAdapter = FavoritesItemAdapter(
        this,
        hasLeftActionSwipe = !EventUtils.isDefaultEdition,
        onClickItem = {
            navController.navigate(
                FavoritesFragmentDirections.actionFavoritesFragmentToParticipantFragment(
                    entryExternalId = it.externalId,
                    eventId = it.eventId,
                )
            )
            true
        }
    )

    /**
     * Callback for the swipe actions on the list
     */
    val itemTouchHelperCallback = FavoritesItemTouchHelperCallback(::onSwiped) { isSwiping ->
        binding.swipeRefresh.isEnabled = !isSwiping
    }

    /**
     * Called from both the header add button and the empty-state find button; the click is tracked
     * first, then navigateSafe is given the search action and the nav controller.
     */
    fun onAddClick() {
        favoritesViewModel.analytics.tracker.track(C1_2("following_click_add", AnalyticsParams()))
        navigateSafe(R.id.action_favoritesFragment_to_findParticipantsFragment, navController)
    }

    /**
     * Called from both the header search button and the empty-state scan button; tracks the click,
     * then passes the scan action to navigateSafe.
     */
    fun onScanQrClick() {
        favoritesViewModel.analytics.tracker.track(C1_2("following_click_scan_qr", AnalyticsParams()))
        navigateSafe(R.id.action_favoritesFragment_to_scanQrFragment, navController)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        favoritesViewModel.analytics.tracker.track(C1_2("following_view", AnalyticsParams()))

        with(binding) {

            // Pads the app bar by the top status-bar inset so its content sits below the status
            // bar; returning the insets unconsumed lets child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top

                appBar.updatePadding(top = statusBarHeight)
                insets
            }

            actionMenu.setOnClickListener {
                ActionMenuBottomSheetDialogFragment.instance()
                    .show(childFragmentManager, Tags.ACTION_MENU)
            }

            // The header buttons are only shown in the default edition
            buttonSearch.apply {
                imageTintList = EventUtils.primaryTint
                visibility = if (EventUtils.isDefaultEdition) View.VISIBLE else View.GONE
                setOnClickListener {
                    onScanQrClick()
                }
            }

            buttonAdd.apply {
                imageTintList = EventUtils.primaryTint
                visibility = if (EventUtils.isDefaultEdition) View.VISIBLE else View.GONE
                setOnClickListener {
                    onAddClick()
                }
            }

            // Reload the list when the user pulls to refresh
            swipeRefresh.apply {
                setOnRefreshListener {
                    favoritesViewModel.reload()
                }
            }

            // While a row is being swiped, the callback passed to FavoritesItemTouchHelperCallback
            // disables swipeRefresh, so a sideways drag cannot also start a pull-to-refresh.
            ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(list)
            list.adapter = itemAdapter

            layoutEmpty.buttonFind.visibility = if (EventUtils.isDefaultEdition) View.VISIBLE else View.GONE
            layoutEmpty.buttonScanQr.visibility = if (EventUtils.isDefaultEdition) View.VISIBLE else View.GONE
            layoutEmpty.buttonFind.setOnClickListener {
                onAddClick()
            }
            layoutEmpty.buttonScanQr.iconTint = EventUtils.primaryTint
            layoutEmpty.buttonScanQr.setTextColor(EventUtils.primaryColor)
            layoutEmpty.buttonScanQr.setOnClickListener {
                onScanQrClick()
            }

            // Launched in the view model's scope rather than the view's, so the load is not
            // cancelled with the view; it starts again every time the view is created.
            favoritesViewModel.viewModelScope.launch {
                favoritesViewModel.loadFollowing()
            }

            favoritesViewModel.following.observe(viewLifecycleOwner) {
                itemAdapter.submitList(it)
            }

            favoritesViewModel.isRefreshing.observe(viewLifecycleOwner) {
                swipeRefresh.isRefreshing = it
            }

            favoritesViewModel.isEmpty.observe(viewLifecycleOwner) {
                layoutEmpty.root.isVisible = it
            }
        }
    }

    /**
     * Redraws the row at the given position so the swiped item view is restored; viewHolder and
     * direction are not read.
     */
    private fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        itemAdapter.notifyItemChanged(position)
    }

}
