/*
 * Hosts the navigation graph and a bottom navigation bar, choosing the first screen from a startup
 * state and then routing whatever the launching intent carries. onCreate sets the system bar
 * styles, checks Play for an app update and pushes launcher shortcuts. It then either reuses the
 * view model's stored startup state or asks the view model to determine one, and both paths end in
 * handleStartupState. handleStartupState installs the graph, subscribes to the current event so
 * setupMenuItems rebuilds the bar for it, and handles a channel notification, a shortcut or tile
 * extra, a deep link or notification extras, in that order, stopping at the first that applies.
 * onResume and onPause attach and detach the listener that shows the bar on the listed
 * destinations, and set or clear ForegroundActivity.current.
 */
package nu.veldezo.event_core.feature.main

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.IntentCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import app.util.common.AppUtils.formatUtc
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.squareup.moshi.Moshi
import com.thecloseapp.close.channel.sdk.CloseChannelController
import com.thecloseapp.close.channel.sdk.CloseChannelNotification
import app.config.ConfigBridge
import databinding.ActivityMainBinding
import directions.ConnectStartNumberDirections
import directions.MainDirections
import directions.WeatherForecastDirections
import app.timeline2.EventViewModel
import events.tracx.jungfraumarathon.R
import foreground.ForegroundActivity
import fragments.FragmentScreenCallbacks
import java.time.ZonedDateTime
import javax.inject.Inject
import models.ArticleClickTarget
import models.DetailClickTarget
import nu.veldezo.event_core.data.model.StartupState.EventListStartup
import nu.veldezo.event_core.data.model.StartupState.EventsOverviewStartup
import models.HomeClickTarget
import models.NoAction
import models.NoClickTarget
import models.OfficialResults
import models.OpenArticle
import models.OpenDetail
import models.OpenHome
import models.OpenProfile
import models.ParticipantFinished
import models.ParticipantUpdate
import models.ProfileClickTarget
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.NotificationAction
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.StartupState
import nu.veldezo.event_core.global.Feature
import participant.ParticipantDetailCompanion
import screen.MainBaseActivity
import screen.MenuItemSpec
import onboarding.ProfileSetupRouter
import session.SessionEvents
import app.session.Clock as CurrentEvent
import style.NavigationColors
import sync.SyncEvents
import app.session.Clock as ThemeColors
import util.parcelableCompat

class MainActivity : MainBaseActivity() {

    /**
     * Parses the participant JSON that a push notification's extras carry; handleStartupState is
     * its one reader.
     */
    @Inject
    lateinit var moshi: Moshi

    /**
     * Handed to ParticipantDetailCompanion in onCreate and referenced in setupMenuItems when no
     * event is selected.
     */
    @Inject
    lateinit var configBridge: ConfigBridge

    /**
     * Assigned in onCreate from this activity and configBridge; as a lateinit, reading it before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var navigationListener: ParticipantDetailCompanion

    /**
     * Assigned in onCreate from the application context before the update check, the listener
     * registration and the onResume and onDestroy uses.
     */
    lateinit var appUpdateManager: AppUpdateManager

    // region Main ViewModel setup
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated on first access without locking, so it must only be touched from the main
        // thread; onCreate's setContentView is the first access.
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to the activity, so it outlives configuration changes; its stored startupState lets a
     * recreated activity skip determining the startup again.
     */
    val mainViewModel: ProfileSetupRouter by viewModels()
    private val eventViewModel: EventViewModel by viewModels()
    // endregion

    // region Navigation setup
    val navController by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy because the NavHostFragment exists only after setContentView; resolving it earlier
        // in onCreate would find no nav host.
        findNavController(R.id.nav_host_fragment)
    }

    /**
     * Registered with the fragment manager in onCreate and unregistered in onDestroy.
     */
    private val backStackCallback = FragmentScreenCallbacks()

    private val moreMenuButton by lazy {
        FloatingActionButton(this)
    }

    /**
     * Destinations on which the bottom bar stays visible; every other destination hides it, and
     * the ranking filter and search screens are kept here beside the menu roots.
     */
    private val bottomNavigationDestinations = listOf(
        R.id.events_overview,
        R.id.saved_events,
        R.id.profile,
        R.id.timeline,
        R.id.explore,
        R.id.ranking_list,
        R.id.rankingFilterFragment,
        R.id.searchRankingFragment
    )

    /**
     * Added in onResume and removed in onPause, so bar visibility follows navigation only while
     * the activity is resumed.
     */
    private val destinationChangedListener =
        NavController.OnDestinationChangedListener { _, destination, _ ->
            binding.bottomNavigation.isVisible = destination.id in bottomNavigationDestinations
        }

    /**
     * Registered while the activity is being constructed, which the result API requires before it
     * starts; the grant result is not acted on.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Fixes the update type for the whole activity: with IMMEDIATE, onCreate and onResume drive
     * the full-screen flow and the FLEXIBLE-only listener branches do not run.
     */
    private val updateListenerMode = AppUpdateType.IMMEDIATE

    /**
     * In a flexible update, installs the package once the download has finished; completeUpdate
     * restarts the app to apply it.
     */
    private val appUpdateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    private val appUpdateLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }
    // endregion

    fun handleStartupState(state: StartupState) {
        // Inflates the graph here rather than letting the layout load it, so the start destination
        // can be set per startup state before setGraph.
        val graph = navController.navInflater.inflate(R.navigation.main_nav_graph)
        // Exhaustive over the three startup states: an event app opens the timeline, the other two
        // open the events list or the events overview.
        val startDestination = when (state) {
            is StartupState.EventApp -> R.id.timeline
            EventListStartup -> R.id.eventsListFragment
            EventsOverviewStartup -> R.id.events_overview
        }
        graph.setStartDestination(startDestination)
        // Only the event app start passes arguments: an event with id 42 gives the timeline a
        // bundle holding event_id = 42L.
        val startArgs = if (state is StartupState.EventApp) {
            Bundle().apply { putLong("event_id", state.event.id) }
        } else {
            null
        }
        // Installing the graph navigates to its start destination, so this must come before any
        // navigate call below.
        navController.setGraph(graph, startArgs)

        // Replaces the root's own inset handling with a listener that passes the insets on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets -> insets }

        // Rebuilds the bottom menu each time the selected event changes, including a change to
        // null.
        CurrentEvent.event.observe(this) { setupMenuItems(it) }
        SessionEvents.changed.observe(this) { }
        mainViewModel.userProfile.observe(this) { }
        SyncEvents.changed.observe(this) { }
        mainViewModel.navigationEvent.observe(this) { }
        mainViewModel.refreshEvent.observe(this) { }
        mainViewModel.messageEvent.observe(this) { }
        mainViewModel.unreadMessages.observe(this) { }
        mainViewModel.logoutEvent.observe(this) { }
        mainViewModel.selfieState.observe(this) { }
        mainViewModel.rankingState.observe(this) { }
        mainViewModel.liveTrackingState.observe(this) { }
        // The service is unavailable: its wait dialog (circuit breaker), once while it shows.
        mainViewModel.dialogEvent.observe(this) {
            // Navigates only for content that is not null, and never while the dialog is already
            // the current destination, so repeated events do not stack copies.
            if (it.getContentIfNotHandled() != null && navController.currentDestination?.id != R.id.circuitBreakerDialogFragment) {
                navController.navigate(R.id.circuitBreakerDialogFragment)
            }
        }
        mainViewModel.errorEvent.observe(this) { }
        mainViewModel.updateEvent.observe(this) { }
        // The event's next onboarding part, as the timeline asks for it: the first is the create-profile
        // onboarding (its name step marks part First done), the second the profile setup.
        mainViewModel.currentPart.observe(this) { part ->
            if (part == OnboardingPart.First) navController.navigate(R.id.onboardingCreateProfileFragment)
            if (part == OnboardingPart.Second) navController.navigate(R.id.profile_setup_graph)
        }

        // Hidden only after the graph is installed and the observers are attached, so the first
        // screen is in place when the loading view goes away.
        binding.loadingView.visibility = View.GONE

        val intent = intent
        // A channel notification comes before every other launch extra; both branches return
        // before shortcuts, tiles, deep links or notification extras are read.
        val notification = CloseChannelNotification.from(intent)
        if (notification != null) {
            val channelId = notification.channelId
            val controller = CloseChannelController.getInstance(application)
            // openInInfoView picks the channel's info screen; otherwise the channel's messages
            // view opens.
            if (notification.openInInfoView) {
                controller.openChannelInfoView(this, channelId)
                return
            }
            controller.openChannelMessagesView(this, channelId)
            return
        }

        // start activity from shortcut or tile
        val shortcutExtra = getIntent().getStringExtra("shortcut_extra")
        val tileExtra = getIntent().getStringExtra("tile_extra")
        // A shortcut extra wins over a tile extra when both are present; its value is the type
        // string that addDeepLinkShortcut put into the shortcut intent.
        if (shortcutExtra != null) {
            // Shortcut screens need a selected event; without one, a toast is shown and nothing
            // navigates.
            if (CurrentEvent.isSelected()) {
                // Maps each shortcut type to its directions; live tracking passes 7 and two 0L
                // values, and any unknown type falls through to the selfie action.
                val directions: NavDirections = when (shortcutExtra) {
                    "shortcut_open_ranking" -> MainDirections.toRankings()
                    "shortcut_open_connect_start_number" -> ConnectStartNumberDirections()
                    "shortcut_open_live_tracking" -> MainDirections.toTracking(7, 0L, 0L)
                    "shortcut_open_weather_forecast" -> {
                        // The forecast screen gets the current time rendered with this pattern,
                        // which ends in a literal Z after the milliseconds.
                        val time = ZonedDateTime.now()
                        WeatherForecastDirections(time.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                    }
                    "shortcut_open_selfie" -> ActionOnlyNavDirections(R.id.action_global_selfie)
                    else -> ActionOnlyNavDirections(R.id.action_global_selfie)
                }
                com.bumptech.glide.d_2.q(navController, directions)
                return
            }
            // The toast text is the events-list screen title.
            Toast.makeText(this, getString(R.string.screen_title_events_list), Toast.LENGTH_SHORT).show()
            return
        }
        // A tile launch opens tracking with 3 as the first argument, where the shortcut and the
        // menu pass 7.
        if (tileExtra != null) {
            com.bumptech.glide.d_2.q(navController, MainDirections.toTracking(3, 0L, 0L))
            return
        }

        // A deep link is followed only when the graph declares a match; an unmatched link ends the
        // method without navigating, and a link of either kind means the notification extras are
        // not read.
        val uri = IntentCompat.getParcelableExtra(intent, "extra_deep_link", Uri::class.java)
        if (uri != null) {
            if (navController.graph.hasDeepLink(uri)) {
                navController.navigate(uri)
                return
            }
        } else {
            val extras = intent.extras
            if (extras != null) {
                // notification_id arrives as a string: "15" gives 15, while a missing or
                // non-numeric value such as "abc" gives -1.
                val notificationId = extras.getString("notification_id")?.toLongOrNull() ?: -1L
                val category = extras.getString("category")
                val clickTargetData = extras.getString("click_target_data")
                timber.log.Timber.d("Received notification target data: %s", clickTargetData)
                val clickTarget = com.bumptech.glide.d_2.n(clickTargetData)
                // A category marks a push payload; this block then handles it fully and returns,
                // so the parcelable action further down is not read.
                if (category != null) {
                    val participantJson = extras.getString("participant")
                    val participant: Participant? = if (participantJson != null) {
                        // Parsed only when the JSON is present; Moshi throws on malformed JSON,
                        // and a JSON null literal yields null.
                        moshi.adapter(Participant::class.java).fromJson(participantJson)
                    } else {
                        null
                    }
                    // The article id comes from an article click target when there is one, else
                    // from the article_id extra, where a non-numeric value leaves it null.
                    var articleId: Long? = null
                    if (clickTarget is ArticleClickTarget) {
                        articleId = clickTarget.articleId
                    } else {
                        val articleIdExtra = extras.getString("article_id")
                        if (articleIdExtra != null) {
                            articleId = articleIdExtra.toLongOrNull()
                        }
                    }
                    val viewModel = mainViewModel
                    // Category actions run first: passed and started both send a participant
                    // update with the race id, finished sends only the participant id, all three
                    // are skipped when no participant was parsed, and other categories send
                    // nothing here.
                    when (category) {
                        "participant_passed" -> if (participant != null) {
                            viewModel.handleNotificationAction(
                                notificationId,
                                ParticipantUpdate(participant.id, participant.raceId)
                            )
                        }
                        "participant_started" -> if (participant != null) {
                            viewModel.handleNotificationAction(
                                notificationId,
                                ParticipantUpdate(participant.id, participant.raceId)
                            )
                        }
                        "participant_finished" -> if (participant != null) {
                            viewModel.handleNotificationAction(notificationId, ParticipantFinished(participant.id))
                        }
                        "official_results" -> viewModel.handleNotificationAction(notificationId, OfficialResults)
                    }
                    // A second action always follows for the click target with the same
                    // notification id, so one notification can both update data and open a screen.
                    val action: NotificationAction = when (clickTarget) {
                        is ProfileClickTarget -> OpenProfile
                        is HomeClickTarget -> OpenHome
                        is ArticleClickTarget -> {
                            if (clickTarget.articleId > 0L) {
                                articleId = clickTarget.articleId
                            }
                            // Builds OpenArticle from the resolved id, or NoAction when no id was
                            // resolved.
                            articleId?.let { OpenArticle(it) } ?: NoAction
                        }
                        is DetailClickTarget -> OpenDetail(clickTarget.id, clickTarget.parentId)
                        is NoClickTarget -> NoAction
                    }
                    viewModel.handleNotificationAction(notificationId, action)
                    return
                }
                // Without a category, the extras may carry a ready-made NotificationAction
                // parcelable, sent with the same notification id, or -1.
                val action = extras.parcelableCompat("extra_notification_action", NotificationAction::class.java)
                if (action != null) {
                    mainViewModel.handleNotificationAction(notificationId, action)
                }
            }
        }
    }

    // region Menu setup
    fun setupMenuItems(event: Event?) {

        // Rebuilds the bar from scratch on each call: it sets colors from the current event,
        // clears the menu, adds items when an event is present, then resets the start destination
        // and the listeners.
        val navView: BottomNavigationView = binding.bottomNavigation
        // Item colors come from the event's primary color and the theme's colorOnBackground
        // attribute.
        NavigationColors.setItemColors(
            navView,
            CurrentEvent.primaryColor(),
            ThemeColors.resolve(this, R.attr.colorOnBackground)
        )
        // Clearing first means a null event leaves an empty bar, and the start-destination step
        // below is then skipped.
        navView.menu.clear()

        if (event == null) {
            // Fails early when the config was not injected
            configBridge
        } else {
            navView.menu.clear()

            // Fixed menu items
            val isRouteEnabled = Feature.ROUTE.isEnabled && !Feature.LIVE_TRACKING.isEnabled

            // Listed in display priority; route is enabled only while live tracking is off, so
            // tracking and route never appear together.
            val menuItems = arrayListOf(
                MenuItemSpec(
                    id = R.id.timeline,
                    icon = R.drawable.ic_finish,
                    title = R.string.menu_item_timeline,
                    enabled = true
                ),
                MenuItemSpec(
                    id = R.id.explore,
                    icon = R.drawable.ic_explore,
                    title = R.string.menu_item_explore,
                    enabled = true
                ),
                MenuItemSpec(
                    id = R.id.tracking,
                    icon = R.drawable.ic_tracking,
                    title = R.string.general_live_tracking,
                    enabled = Feature.LIVE_TRACKING.isEnabled
                ),
                MenuItemSpec(
                    id = R.id.route,
                    icon = R.drawable.ic_my_location,
                    title = R.string.menu_item_route,
                    enabled = isRouteEnabled
                ),
                MenuItemSpec(
                    id = R.id.ranking_list,
                    icon = R.drawable.ic_rankings,
                    title = R.string.menu_item_rankings,
                    enabled = Feature.RANKINGS.isEnabled
                ),
                MenuItemSpec(
                    id = R.id.profile,
                    icon = R.drawable.ic_profile,
                    title = R.string.menu_item_profile,
                    enabled = Feature.PROFILE.isEnabled
                ),
            )

            // With live tracking on, the floating container opens tracking through the same
            // directions as the shortcut and the tracking tab.
            Feature.LIVE_TRACKING.applyIfEnabled {
                binding.liveTrackingContainer.setOnClickListener {
                    com.bumptech.glide.d_2.q(navController, MainDirections.toTracking(7, 0L, 0L))
                }
            }

            // With route on and live tracking off, the floating container shows the location icon
            // instead.
            if (isRouteEnabled) {
                binding.liveTrackingIcon.setImageDrawable(getDrawable(R.drawable.ic_my_location))
            }

            // At most five items fit in the bottom navigation
            val maxMenuItems = 5
            // Disabled items are dropped before the cap; since route and tracking exclude each
            // other, at most five can be enabled, e.g. with only profile on, timeline, explore and
            // profile give three.
            val enabledMenuItems = menuItems.filter { it.enabled }
            val finalMenuItems = enabledMenuItems.take(maxMenuItems)

            val menu = navView.menu
            finalMenuItems.forEach {
                // Each item's order is the menu's size before the add, which keeps list order;
                // checkable lets the bar mark the current tab.
                menu.add(0, it.id, menu.size(), getString(it.title))
                    .setIcon(it.icon)
                    .setCheckable(true)
            }

            // Constraining the container to all four edges of the bar places it over the middle of
            // the bar, and resetting translationY cancels any vertical offset; e.g. timeline and
            // explore alone give two items and take this path.
            if (menu.size() % 2 == 0) {
                //Center the live tracking button if the number of menu items is even
                val layoutParams = binding.liveTrackingContainer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topToTop = navView.id
                layoutParams.endToEnd = navView.id
                layoutParams.startToStart = navView.id
                layoutParams.bottomToBottom = navView.id
                binding.liveTrackingContainer.layoutParams = layoutParams
                binding.liveTrackingContainer.translationY = 0f
            }
        }

        // Set the default menu item, only if there is one
        val menu = navView.menu
        if (menu.size() != 0) {
            // The first tab becomes the graph's start destination, so the start destination and
            // the first tab stay the same.
            navController.graph.setStartDestination(menu.getItem(0).itemId)
        }

        // The nav controller updates this when a menu item is selected
        navView.setupWithNavController(navController)

        // Reselecting the current tab does nothing, so the screen is neither reloaded nor popped.
        navView.setOnItemReselectedListener {
            /* ignore re-selection */
        }
        // Replaces the selection handling set up by setupWithNavController: it skips navigation
        // when the tab is already the current destination, sends tracking through the same
        // directions as the shortcut, and returns true so the bar marks the item.
        navView.setOnItemSelectedListener { menuItem ->
            if (navController.currentDestination?.id != menuItem.itemId) {
                if (menuItem.itemId == R.id.tracking) {
                    com.bumptech.glide.d_2.q(navController, MainDirections.toTracking(7, 0L, 0L))
                    return@setOnItemSelectedListener true
                }

                navController.navigate(menuItem.itemId)
            }
            true
        }

        // Ripple and tint colors come from the current event each time the menu is rebuilt.
        binding.bottomNavigation.itemRippleColor = CurrentEvent.rippleColor()
        binding.liveTrackingFab.backgroundTintList = CurrentEvent.tintColor()
        binding.liveTrackingIcon.imageTintList = CurrentEvent.tintColor()

        androidx.camera.core.impl.utils.executor.g_2.j(
            binding.liveTrackingContainer,
            arrayOf(Feature.LIVE_TRACKING),
            false
        ) {
            // Picks the location icon when only route is on, otherwise the live-tracking icon.
            if (Feature.ROUTE.isEnabled && !Feature.LIVE_TRACKING.isEnabled) {
                binding.liveTrackingIcon.setImageDrawable(getDrawable(R.drawable.ic_my_location))
            } else {
                binding.liveTrackingIcon.setImageDrawable(getDrawable(R.drawable.ic_live_tracking))
            }
        }
    }

    /**
     * True only when the bar is showing, holds an odd number of items and an event is selected;
     * e.g. three items give true, while two items place the floating container over the bar
     * instead.
     */
    fun isBottomNavigationVisible(): Boolean {
        val navigationView: BottomNavigationView = binding.bottomNavigation
        return navigationView.visibility == View.VISIBLE && navigationView.menu.size() % 2 != 0 && CurrentEvent.event.value != null
    }
    // endregion

    // region Activity life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        val statusBarStyle = if (androidx.camera.core.c_2.D(this)) {
            // The dark style takes one scrim color; the light style takes a light scrim and a dark
            // scrim from resources.
            SystemBarStyle.dark(Color.parseColor("#801b1b1b"))
        } else {
            SystemBarStyle.light(
                getColor(R.color.status_bar_color_scrim),
                getColor(R.color.background)
            )
        }
        // Applied before super.onCreate and setContentView, so the bar styles are set before the
        // first layout.
        enableEdgeToEdge(statusBarStyle)

        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Created right after setContentView and before any other use of the update manager in
        // this class.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // Registration happens only in flexible mode, matching the conditional unregister in
        // onDestroy.
        if (updateListenerMode == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(appUpdateListener)
        }
        // Starts the flow only when Play reports an update that allows the configured type; the
        // result returns through onActivityResult with APP_UPDATE_REQUEST_CODE.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(updateListenerMode)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateListenerMode,
                    this,
                    APP_UPDATE_REQUEST_CODE
                )
            }
        }

        // Pushes five dynamic shortcuts on each create; pushDynamicShortcut updates a shortcut
        // whose id already exists, so recreating the activity does not duplicate them.
        addDeepLinkShortcut(
            "open_live_tracking",
            "Open live tracking",
            "Open live tracking",
            "shortcut_open_live_tracking"
        )
        addDeepLinkShortcut(
            "open_connect_start_number",
            "Connect start number",
            "Connect start number",
            "shortcut_open_connect_start_number"
        )
        addDeepLinkShortcut(
            "open_ranking_screen",
            "Open Rankings",
            "Open Rankings",
            "shortcut_open_ranking"
        )
        addDeepLinkShortcut(
            "open_selfie_screen",
            "Take a selfie",
            "Take a selfie",
            "shortcut_open_selfie"
        )
        addDeepLinkShortcut(
            "open_weather_forecast",
            "Weather forecast",
            "Weather forecast",
            "shortcut_open_weather_forecast"
        )

        // With true, callbacks also fire for fragments in child fragment managers, such as those
        // inside the nav host.
        supportFragmentManager.registerFragmentLifecycleCallbacks(backStackCallback, true)

        // Needs both this activity and configBridge, so it is created here rather than where it is
        // declared.
        navigationListener = ParticipantDetailCompanion(2, this, configBridge)

        // Reports the app name string to the view model on each create.
        mainViewModel.logAppNameEvent(getString(R.string.app_name))

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // A stored state, e.g. after a rotation, means the start is already known and the graph is
        // set up at once; otherwise determineStartupState reads the intent and passes its result
        // to handleStartupState through the callback.
        val startupState = mainViewModel.startupState
        if (startupState == null) {
            mainViewModel.determineStartupState(intent) { handleStartupState(it) }
            return
        }
        handleStartupState(startupState)
    }

    /**
     * Undoes onCreate's registrations; the install listener is removed only in flexible mode,
     * mirroring onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (updateListenerMode == AppUpdateType.FLEXIBLE) appUpdateManager.unregisterListener(appUpdateListener)
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(backStackCallback)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the listener and ForegroundActivity.current are set only
        // between resume and pause.
        navController.removeOnDestinationChangedListener(destinationChangedListener)
        ForegroundActivity.current = null
    }

    override fun onResume() {
        super.onResume()
        // In immediate mode, an update the user already started but left before it finished is
        // shown again on each resume.
        if (updateListenerMode == AppUpdateType.IMMEDIATE) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        updateListenerMode,
                        this,
                        APP_UPDATE_REQUEST_CODE
                    )
                }
            }
        }

        // Refreshes on every resume; notification state is updated only when an event is selected.
        mainViewModel.refresh()

        if (CurrentEvent.isSelected()) {
            mainViewModel.updateNotificationState(NotificationManagerCompat.from(this))
        }

        navController.addOnDestinationChangedListener(destinationChangedListener)
        ForegroundActivity.current = this
    }

    /**
     * type becomes the shortcut_extra that handleStartupState reads; the intent targets this
     * activity with ACTION_VIEW because a shortcut intent must carry an action, and the capability
     * binding ties the shortcut to the OPEN_APP_FEATURE built-in intent.
     */
    fun addDeepLinkShortcut(id: String, longLabel: String, label: String, type: String) {
        val shortcut: ShortcutInfoCompat = ShortcutInfoCompat.Builder(this, id).run {
            setShortLabel(label)
            setLongLabel(longLabel)
            setIcon(IconCompat.createWithResource(this@MainActivity, R.drawable.push_logo))
            addCapabilityBinding("actions.intent.OPEN_APP_FEATURE")
            setIntent(Intent(applicationContext, MainActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("shortcut_extra", type)
            })
            build()
        }
        ShortcutManagerCompat.pushDynamicShortcut(this, shortcut)
    }
    // endregion

    companion object {
        /**
         * Passed to both startUpdateFlowForResult calls.
         */
        const val APP_UPDATE_REQUEST_CODE = 0
    }
}
