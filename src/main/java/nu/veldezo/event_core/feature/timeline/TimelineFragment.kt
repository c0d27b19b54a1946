package nu.veldezo.event_core.feature.timeline

import app.analytics.EventProperties
import app.analytics.NoProperties
import android.os.Bundle
import android.view.View
import androidx.camera.core.impl.utils.executor.g_2
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.session.Clock
import com.google.android.gms.measurement.internal.C1_2
import com.google.android.material.appbar.AppBarLayout
import com.thecloseapp.close.channel.sdk.CloseChannelController
import app.config.ConfigBridge
import dagger.hilt.android.AndroidEntryPoint
import events.tracx.jungfraumarathon.R
import extensions.lazyNavController as nestedNavController
import app.extensions.put
import extensions.trigger
import extensions.viewBinding
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import list.ListItemDecoration
import pagination.PaginationScrollListener
import onboarding.ProfileSetupRouter as MainViewModel
import A1.s_2.u as navigateTo
import nu.veldezo.event_core.databinding.FragmentTimelineBinding
import nu.veldezo.event_core.global.Feature
import app.preferences.AppPreferences
import resources.ResourceProvider
import app.timeline.TimelineHeaderAdapter
import app.timeline2.EventViewModel
import app.timeline2.TimelineAdapter
import app.timeline2.TimelineClickHandler
import app.timeline2.TracxComposables
import app.timeline2.TimelineSettingsViewModel
import app.ui.overlay.ShieldBanner
import views.AppBarOutlineProvider

@AndroidEntryPoint
class TimelineFragment : Hilt_TimelineFragment(), AppBarLayout.OnOffsetChangedListener {

    @Inject
    lateinit var configBridge: ConfigBridge

    /**
     * The adapters are fields that outlive the view, so the RecyclerView drops its adapter when
     * the binding is released.
     */
    val binding: FragmentTimelineBinding by viewBinding(FragmentTimelineBinding::bind) {
        it.recycler.adapter = null
        it.summaryRecycler.adapter = null
    }
    private val eventViewModel: MainViewModel by activityViewModels()
    val timelineViewModel: EventViewModel by viewModels()
    val navController by nestedNavController()

    /**
     * Adapters are created once per fragment and reattached each time the view is recreated.
     */
    private val headerAdapter = TimelineAdapter(
        thisRef = this,
        isProfileEnabled = Feature.PROFILE.isEnabled,
        onProfileClick = { navController.navigate(R.id.profile) },
        onRaceClick = { navController.navigate(R.id.ranking_list) },
        onParticipantClick = { navController.navigate(R.id.explore) },
    )

    private val summaryAdapter = TimelineHeaderAdapter(
        fragment = this,
        listener = { actionItem ->
            timelineViewModel.onActionClick(actionItem)
        }
    )

    private val timelineAdapter = TimelineSettingsViewModel(
        onSwissChallengePreview = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToSwissChallengePreview()
            )
        },
        onGoToProduct = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToLoyaltyProduct(it)
            )
        },
        onSwissChallengeCards = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToSwissChallengeCards()
            )
        },
        onSwissChallengeFirstCard = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToSwissChallengeCards()
            )
        },
        onUnlockPicturesAction = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToUnlockPicture()
            )
        },
        onSelfiePreview = {
            navController.navigate(
                TimelineFragmentDirections.actionTimelineToSelfiePreview(false)
            )
        },
        onWelcomeDialogDismissed = this::openLastCloseChannel,
        onActivateNewsletter = { TimelineClickHandler(this, 5)() },
    )

    /**
     * Every tab destination must be listed here, or its back stack survives an event switch.
     */
    private val tabIds = listOf(
        R.id.timeline,
        R.id.explore,
        R.id.ranking_list,
        R.id.rankingFilterFragment,
        R.id.searchRankingFragment,
        R.id.profile
    )

    /** The next link of the timeline page asked for last. */
    private var requestedPage: String? = null

    /** The banner that tells the user about the newsletter subscription (made with each view). */
    lateinit var newsletterMessage: ShieldBanner

    private val closeChannelController by lazy {
        CloseChannelController.getInstance(requireActivity().application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment, not its view: a view made again does not show it again
        timelineViewModel.featureDiscoveryEvent.observe(this) { showFeatureDiscovery() }

        // Listen for the selfie removal result
        setFragmentResultListener("selfie_removed") { _, _ ->
            timelineViewModel.refresh()
        }

        // Did the active event change?
        val eventId = timelineViewModel.eventId
        val event = Clock.currentEvent.value
        // With no current event, or one that differs from the view model's event, the saved state
        // is restored before onCreate returns, so the view is built on the restored state.
        if (!(event != null && eventId == event.id)) {
            runBlocking {
                timelineViewModel.restoreEventState()
            }
        }
    }

    /**
     * onOffsetChanged can leave the status bar transparent, so it is reset before another screen
     * shows.
     */
    override fun onPause() {
        super.onPause()
        // Reset status bar color
        requireActivity().window.statusBarColor =
            requireContext().getColor(R.color.status_bar_color_scrim)
    }

    override fun onResume() {
        super.onResume()

        // The switch-event feature discovery and the past-event prompt (both before this visit is
        // counted below)
        TimelineClickHandler(this, 0)()

        val viewModel = timelineViewModel
        val eventId = timelineViewModel.eventId
        // Shown event ids are stored as one ';'-joined string, e.g. ids 12 and 40 become "12;40".
        val welcomesShown = AppPreferences.welcomeShownEventIds().toMutableList()

        // Check if this is a new event we're here for the first time
        if (!welcomesShown.contains(eventId)) {
            // Save preference
            welcomesShown.add(eventId)
            AppPreferences.defaultPreferences.edit {
                put("welcome_shown" to welcomesShown.joinToString(";"))
            }

            // Reload the timeline
            viewModel.reload.trigger()
        } else {
            // Show onboarding if necessary
            timelineViewModel.viewModelScope.launch {
                // Onboarding runs only on visits after the first one for this event; the first
                // visit reloads instead.
                timelineViewModel.showOnboarding(
                    showDialogPart = eventViewModel::showOnboardingPart,
                    onWelcomeDialogDismissed = {
                        openLastCloseChannel()
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        timelineViewModel.analytics.tracker.log(C1_2("timeline_view", EventProperties()))

        // Drop the toolbar's own window insets handling
        ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbar, null)
        binding.headerContainer.layoutTransition.setAnimateParentHierarchy(false)

        // Setup Compose counter
        with(binding.composeView) {
            // The composition is disposed with the view's lifecycle, not the fragment's, so a
            // recreated view gets a fresh one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { CounterContainer() }
        }

        binding.icon.imageTintList = Clock.onPrimaryColor

        binding.eventSwitchButton.setOnClickListener {
            switchEvent()
        }

        binding.swipeRefresh.setOnRefreshListener { TimelineClickHandler(this, 9)() }

        binding.profileButton.isVisible = Feature.PROFILE.isEnabled
        binding.profileButton.setOnClickListener { TimelineClickHandler(this, 1)() }
        binding.findParticipantsButton.setOnClickListener { TimelineClickHandler(this, 2)() }
        binding.settingsButton.setOnClickListener { TimelineClickHandler(this, 3)() }
        binding.notificationsButton.setOnClickListener { TimelineClickHandler(this, 7)() }
        binding.followingButton.setOnClickListener { TimelineClickHandler(this, 8)() }

        with(binding.appBar) {
            addOnOffsetChangedListener(this@TimelineFragment)
            val provider = AppBarOutlineProvider(this, 1)
            clipToOutline = true
            outlineProvider = provider
        }

        // Update event state when live tracking becomes available
        g_2.j(binding.liveTrackingView, arrayOf(Feature.LIVE_TRACKING), true) {
            // Runs when live tracking becomes available; the items are rebuilt without the cache
            // so the new state shows.
            eventViewModel.updateState(appInitialised = false)
            timelineViewModel.initItems(ignoreCache = true)
        }

        // Setup summary items list
        binding.summaryRecycler.adapter = summaryAdapter

        // Setup timeline items list
        binding.recycler.apply {
            addItemDecoration(ListItemDecoration(4, this))

            // Checks the child at the list's centre, e.g. (540, 960) for a 1080x1920 list; there
            // may be no child there.
            setOnScrollChangeListener { _, _, _, _, _ ->
                timelineViewModel.markContainingImageAsSeen(
                    binding.recycler.findChildViewUnder(
                        binding.recycler.measuredWidth / 2f,
                        binding.recycler.measuredHeight / 2f
                    )
                )
            }

            // The next page when the end of the list comes near, one request for each page (its
            // next link changes once the page is in)
            addOnScrollListener(object : PaginationScrollListener(visibleThreshold = 2) {
                override fun loadMoreItems() {
                    val next = timelineViewModel.pagination?.links?.next
                    if (next != null && next != requestedPage) {
                        requestedPage = next
                        TimelineClickHandler(this@TimelineFragment, 4)()
                    }
                }

                override fun loadPastItems() = Unit
            })

            adapter = timelineAdapter
        }

        val context = requireContext()
        eventViewModel.attachResources(ResourceProvider(context))

        // Observe event theme
        eventViewModel.theme.observe(viewLifecycleOwner) {
            // Relayout is posted so it runs after the new theme is applied.
            binding.root.run { post { requestLayout() } }
        }

        // Tell the user once the newsletter card signed them up
        newsletterMessage = TimelineClickHandler(this, 6)() as ShieldBanner
        timelineViewModel.newsletterSubscribed.observe(viewLifecycleOwner) {
            if (it) {
                newsletterMessage.setMessageRes(R.string.you_are_now_subscribed_to_the_newsletter)
                newsletterMessage.show()
            } else {
                newsletterMessage.hide()
            }
        }

        // Observe error
        timelineViewModel.error.observe(viewLifecycleOwner) {
            // A null error is ignored, so an earlier error state is not cleared by it.
            if (it != null) {
                binding.recycler.loadHolder.error(it)
            }
        }

        // Observe loading state
        timelineViewModel.isLoading.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it
            // The loading holder shows only for a normal load, never for a pull-to-refresh.
            if (!timelineViewModel.isRefreshing) {
                binding.recycler.loadHolder.isLoading = it
            }
        }

        // Observe "on demand" items connected to scrolling
        timelineViewModel.items.observe(viewLifecycleOwner) { (insertPosition, items) ->
            timelineAdapter.updateItems(insertPosition, items)
        }

        // Observe initial batch of timeline items
        timelineViewModel.itemsInitial.observe(viewLifecycleOwner) { items ->
            timelineAdapter.updateItemsAsync(items)

            // Send analytics tracking signal with panel info
            timelineViewModel.trackTimelineView(items)
        }

        // Observe banners
        timelineViewModel.header.observe(viewLifecycleOwner) {
            summaryAdapter.submitList(it)
        }

        // Observe push notification permission status
        timelineViewModel.permission.observe(
            viewLifecycleOwner,
            Observer { permissionDenied ->
                // If we previously denied push notifications, show the dialog again
                if (permissionDenied == true) {
                    eventViewModel.showPushNotificationPrompt()
                }
            }
        )

        // Observe last video fetch
        timelineViewModel.lastVideoFetch.observe(viewLifecycleOwner) { (fromBackground, _) ->
            if (!fromBackground) {
                // Fetches from the background do not mark the centred image as seen.
                timelineViewModel.markContainingImageAsSeen(
                    binding.recycler.findChildViewUnder(
                        binding.recycler.measuredWidth / 2f,
                        binding.recycler.measuredHeight / 2f
                    )
                )
            }
        }

        // Load timeline
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view's scope, so it is cancelled when the view is destroyed; cached
            // items are shown with the header row inserted at position 0 first.
            timelineViewModel.loadTimeline(
                fetchInitialItemsCache = {
                    headerAdapter.notifyItemInserted(0)
                    timelineAdapter.updateItemsAsync(it)
                },
                showOnboardingPart = eventViewModel::showOnboardingPart,
                onWelcomeDialogDismissed = {
                    openLastCloseChannel()
                }
            )
        }
    }

    /**
     * verticalOffset is 0 when fully expanded and goes down to -totalScrollRange when collapsed;
     * pull-to-refresh works only at the top.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Disable refresh layout on expanded status bar
        binding.swipeRefresh.isEnabled = verticalOffset >= 0

        // Reset window tint if we scroll back to the top
        if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            requireActivity().window.statusBarColor =
                requireContext().getColor(R.color.status_bar_color_scrim)
        } else if (verticalOffset == 0) {
            requireActivity().window.statusBarColor = 0
        } else {
            requireActivity().window.statusBarColor =
                requireContext().getColor(R.color.status_bar_color_scrim)
        }
    }

    companion object {
        /** After a pull-to-refresh started the view model's refresh (TimelineClickHandler's reload). */
        fun reloadContent(fragment: TimelineFragment) {
            // The flag keeps the list's loading holder hidden during a pull-to-refresh; the
            // spinner is turned off here and then follows isLoading.
            fragment.timelineViewModel.isRefreshing = true
            fragment.binding.swipeRefresh.isRefreshing = false
        }
    }

    /** The switch-event feature discovery: what the button does, until it is understood. */
    private fun showFeatureDiscovery() {
        val dialog = AppCompatDialog(requireContext())
        dialog.setContentView(ComposeView(requireContext()).apply {
            setContent {
                Column(Modifier.padding(16.dp)) {
                    Box(content = TracxComposables.featureDiscoveryContent)
                    TextButton(onClick = dialog::dismiss, content = TracxComposables.secondaryButtonContent)
                }
            }
        })
        dialog.show()
    }

    private fun openLastCloseChannel() {
        val controller = CloseChannelController.getInstance(requireActivity().application)
        controller.openChannelMessagesView(requireActivity(), null, { }, { })
    }

    private fun switchEvent() {
        timelineViewModel.analytics.tracker.log(C1_2("timeline_click_event_switch", NoProperties))
        // Only the scope's running jobs are cancelled, so later launches on it, such as the
        // onboarding in onResume, still run for this view model.
        timelineViewModel.viewModelScope.coroutineContext.cancelChildren()

        // Clear the back stacks of all tabs
        tabIds.forEach { navController.clearBackStack(it) }

        // The flag is written before navigating away to the events list.
        AppPreferences.defaultPreferences.edit {
            put("event_race_updates" to true)
        }

        configBridge
        navigateTo(R.id.action_timeline_to_eventsListFragment, navController)
    }
}
