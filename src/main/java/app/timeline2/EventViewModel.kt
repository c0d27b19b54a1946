package app.timeline2

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.payments.PaymentsCallbacks
import app.util.common.BaseViewModel
import app.config.ConfigBridge
import app.session.Clock as CurrentEvent
import app.error.ErrorEventSink as ErrorEvent
import app.preferences.AppPreferences
import app.repository.EventRepository
import app.repository.CourseRepository as NotificationsRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.NotificationRepository as SettingsRepository
import app.repository.TimelineRepository
import app.util.LiveDataUtils
import app.analytics.EventParams
import com.google.android.gms.measurement.internal.C1_2
import extensions.LiveEvent
import java.time.Instant
import java.time.ZonedDateTime
import kotlinx.coroutines.coroutineScope
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.TimelineHeaderComponent
import nu.veldezo.shared.data.model.NetworkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.shared.data.model.Pagination

class EventViewModel(
    handle: SavedStateHandle,
    val application: Application,
    val eventConfigBridge: ConfigBridge,
    val eventRepository: EventRepository,
    val timelineRepository: TimelineRepository,
    val participantsRepository: ParticipantRepository,
    val notificationsRepository: NotificationsRepository,
    val profileRepository: ProfileRepository,
    val settingsRepository: SettingsRepository,
    val analytics: PaymentsCallbacks,
) : BaseViewModel() {

    /**
     * Pagination state
     */
    var pagination: Pagination? = null

    // Navigation argument, falling back to the stored event id
    val eventId: Long = (
        if (handle.contains("event_id")) {
            // A present but null argument throws. A missing argument or -1 falls back to the
            // stored selected event, then to -1 when none is stored.
            handle.get<Long>("event_id")
                ?: throw IllegalArgumentException("Argument \"event_id\" of type long does not support null values")
        } else {
            -1L
        }
        )
        .takeIf { it != -1L }
        ?: AppPreferences.selectedEventId()
        ?: -1L

    /** Whether event has multiple subevents */
    val isMultiEvent: Boolean
        get() = !AppPreferences.defaultPreferences.getBoolean("is_single_event", false) ||
            eventConfigBridge.isMultiEvent()

    /**
     * Seeded once from isMultiEvent. Later preference changes reach observers only when something
     * assigns this value again.
     */
    val multiEventLiveData = MutableLiveData(isMultiEvent)
    val multiEvent: LiveData<Boolean> = multiEventLiveData

    private val _galleryMaterialOption = ErrorEvent<Int>(1)
    val galleryMaterialOption: ErrorEvent<Int> = _galleryMaterialOption

    private val _exploreMaterialOption = ErrorEvent<Int>(1)
    val exploreMaterialOption: ErrorEvent<Int> = _exploreMaterialOption

    private val galleryAutoPlay = MutableStateFlow(false)

    val showGalleryFeatureDiscoveryVideo = galleryAutoPlay.asStateFlow()

    /**
     * Toggle race updates
     */
    private val raceUpdates = MutableStateFlow(
        AppPreferences.defaultPreferences.getBoolean("event_race_updates", true),
    )

    /**
     * Event race updates
     */
    val raceUpdatesAsLiveData = raceUpdates.asLiveData()

    /** The race-updates setting as it is now (the same flow as [raceUpdatesAsLiveData]). */
    val raceUpdatesEnabled: MutableStateFlow<Boolean>
        get() = raceUpdates

    private val offlineModeAutoPlay = MutableStateFlow(false)

    val showOfflineModeDiscovery = offlineModeAutoPlay.asStateFlow()

    /** Timeline fed by the repository */
    val timelineLive: MediatorLiveData<Timeline?>

    /** All event timeline items */
    val timeline: LiveData<Timeline?>

    val showRaceUpdates: LiveData<Boolean>

    val timelineMultiEvent: LiveData<Boolean>

    val hasParticipants: LiveData<Boolean>

    val showEmptyState: LiveData<Boolean>

    /** The stored profile (the newsletter card shows while it has not signed up). */
    private val profile = profileRepository.observeProfile()

    init {
        eventRepository.observeEventById(CurrentEvent.id())
        val timelineSource = timelineRepository.observeTimeline()

        // timelineLive and timeline must be assigned before the combinations below, which all read
        // timeline.
        val mediator = MediatorLiveData<Timeline?>()
        mediator.addSource(timelineSource) { timeline ->
            mediator.value = timeline
        }
        timelineLive = mediator
        timeline = timelineLive

        // True only when a timeline exists and race updates are on; a missing preference value
        // counts as off.
        showRaceUpdates = LiveDataUtils.combine(timeline, raceUpdatesAsLiveData)
            .map { (timeline, raceUpdates) ->
                timeline != null && raceUpdates == true
            }

        // The timeline value is ignored. The multi-event flag is only emitted once the timeline
        // has emitted.
        timelineMultiEvent = timeline.switchMap { multiEvent }

        // Either participants or a profile is enough to count as having participants.
        hasParticipants = LiveDataUtils.combine(participantsRepository.observeFollowing(), profile)
            .map { (participants, profile) ->
                participants != null || profile != null
            }

        // Needs a null or empty timeline and no confirmed participants; an unknown hasParticipants
        // counts as none.
        showEmptyState = LiveDataUtils.combine(timeline, hasParticipants)
            .map { (timeline, hasParticipants) ->
                timeline?.items.isNullOrEmpty() && hasParticipants != true
            }

        // Both coroutines are cancelled with viewModelScope when the view model is cleared.
        viewModelScope.launch(block = ObserveEventCoroutine(this))

        viewModelScope.launch(block = ObserveSettingsCoroutine(this))
    }

    val onTimelineItemClick: (Any) -> Unit = {}

    /**
     * Adds the current event to the opened events and stops the gallery autoplay
     */
    fun addOpenedEvent() {
        val previousIds = AppPreferences.getOpenedEvents(AppPreferences.defaultPreferences)

        AppPreferences.defaultPreferences.edit {
            // Stores the previous ids plus this one comma-joined, e.g. 3,7 plus 9 gives 3,7,9. An
            // unresolved id is stored as -1.
            putString(
                "opened_events",
                (previousIds + listOf(eventId))
                    .joinToString(","),
            )
        }

        galleryAutoPlay.value = false
    }

    /**
     * Log a timeline click event with the item title and event id
     */
    fun logTimelineClick(
        title: String,
        eventId: Long,
    ) {
        // The eventId parameter shadows the property, so the caller's id is logged, not this view
        // model's.
        analytics.logTimelineClickEventUpdate(title, eventId)
    }

    // region The timeline screen

    /** The event of the screen as restored from the local cache by [awaitSetup]. */
    var restoredEvent: Event? = null

    /** Set by the screen while a pull-to-refresh runs (its own spinner shows then); the refresh clears it. */
    var isRefreshing = false

    private val loadingMutable = MutableLiveData(false)

    /** True while the timeline loads. */
    val isLoading: LiveData<Boolean> = loadingMutable

    private val errorMutable = MutableLiveData<NetworkError?>()

    /** The error of the last failed timeline load; null after a load succeeded. */
    val error: LiveData<NetworkError?> = errorMutable

    private val itemsInitialMutable = MediatorLiveData<List<Any>>()

    /** The rows of the timeline whenever they change as a whole. */
    val itemsInitial: LiveData<List<Any>> = itemsInitialMutable

    private val itemsMutable = MutableLiveData<Pair<Int, List<Any>>>()

    /** Rows of a page loaded later, with the position they go to (after the rows shown). */
    val items: LiveData<Pair<Int, List<Any>>> = itemsMutable

    /** The rows built last (the cache [initItems] hands out again). */
    private var rows: List<Any>? = null

    /** True once the newsletter card signed the profile up. */
    val newsletterSubscribed = MutableLiveData<Boolean>()

    /** A signal to load the timeline again (the screen sends it on an event's first visit). */
    val reload = MutableLiveData<LiveEvent<Unit>>()

    /** The summary above the timeline: a counter while the event is still ahead. */
    val header: LiveData<List<TimelineHeaderComponent>> = CurrentEvent.currentEvent.map { event ->
        val date = event?.date
        if (date != null && date.isAfter(ZonedDateTime.now())) {
            listOf(TimelineHeaderComponent.Counter(event.name, date))
        } else {
            emptyList()
        }
    }

    private val permissionMutable = MutableLiveData<Boolean>()

    /** True when the app may not post notifications (checked after each load). */
    val permission: LiveData<Boolean> = permissionMutable

    private val lastVideoFetchMutable = MutableLiveData<Pair<Boolean, Instant>>()

    /** When the timeline was fetched last, and whether that fetch ran in the background. */
    val lastVideoFetch: LiveData<Pair<Boolean, Instant>> = lastVideoFetchMutable

    init {
        // A changed timeline gives new rows; a reload signal loads it again.
        itemsInitialMutable.addSource(timeline) { initItems(ignoreCache = true) }
        itemsInitialMutable.addSource(reload) { event -> event?.getContentIfNotHandled()?.let { refresh() } }
        // The newsletter card comes and goes with the profile's sign-up.
        itemsInitialMutable.addSource(profile) { initItems(ignoreCache = true) }
        itemsInitialMutable.addSource(newsletterSubscribed) { initItems(ignoreCache = true) }
    }

    /** The newsletter card's row, first in the timeline while [showNewsletterCard]. */
    object NewsletterCard

    /** A stored profile that has not signed up for the newsletter (as the settings screen tells it). */
    private fun showNewsletterCard(): Boolean {
        val stored = profile.value ?: return false
        val subscribed = if (CurrentEvent.isEventApp()) stored.eventSettings?.newsletter ?: false else stored.newsletterSubscribed
        return !subscribed && newsletterSubscribed.value != true
    }

    /**
     * The rows of the timeline: its highlights, shortcuts and updates, then its items. With
     * [ignoreCache] the rows are built from the timeline again, else the last rows are handed out
     * again when there are any. Rows that only add items after the ones shown (a later page) are
     * handed out through [items].
     */
    fun initItems(ignoreCache: Boolean) {
        val previous = rows
        if (!ignoreCache && previous != null) {
            itemsInitialMutable.value = previous
            return
        }
        val timeline = timeline.value
        val built: List<Any> = if (timeline == null) {
            emptyList()
        } else {
            listOfNotNull(NewsletterCard.takeIf { showNewsletterCard() }) +
                timeline.highlights + timeline.shortcuts + timeline.updates + timeline.items
        }
        rows = built
        if (previous != null && previous.isNotEmpty() && built.size > previous.size &&
            built.subList(0, previous.size) == previous
        ) {
            itemsMutable.value = Pair(previous.size, built.subList(previous.size, built.size))
        } else {
            itemsInitialMutable.value = built
        }
    }

    /**
     * Loads the timeline: the cached rows go to [fetchInitialItemsCache] first, then the timeline
     * is fetched (its rows follow through [itemsInitial]), and then the next onboarding part of
     * the event is shown.
     */
    suspend fun loadTimeline(
        fetchInitialItemsCache: (List<Any>) -> Unit,
        showOnboardingPart: (OnboardingPart) -> Unit,
        onWelcomeDialogDismissed: () -> Unit,
    ) {
        rows?.takeIf { it.isNotEmpty() }?.let(fetchInitialItemsCache)
        loadingMutable.value = true
        val result = timelineRepository.syncTimeline()
        val loaded = result.getSuccess()
        if (loaded != null) {
            pagination = loaded.pagination
            errorMutable.value = null
        } else {
            errorMutable.value = result.error
        }
        loadingMutable.value = false
        lastVideoFetchMutable.value = Pair(false, Instant.now())
        permissionMutable.value = !NotificationManagerCompat.from(application).areNotificationsEnabled()
        showOnboarding(showOnboardingPart, onWelcomeDialogDismissed)
    }

    /**
     * Loads everything of the screen again: the event, the timeline, the unread notifications,
     * the followed participants (live tracking) and whether the app has one event.
     */
    fun refresh() {
        viewModelScope.launch {
            loadingMutable.value = true
            coroutineScope {
                launch(block = FetchEventCoroutine(this@EventViewModel))
                launch(block = LoadTimelineSummaryCoroutine(this@EventViewModel))
                launch(block = LoadUnreadNotificationsCoroutine(this@EventViewModel))
                launch(block = LiveTrackingCoroutine(this@EventViewModel))
                launch(block = RefreshPagedCollectionCoroutine(this@EventViewModel))
            }
            // A pull-to-refresh (see isRefreshing) ends with this load, so the end reaches the list too.
            isRefreshing = false
            loadingMutable.value = false
            lastVideoFetchMutable.value = Pair(false, Instant.now())
        }
    }

    /**
     * Makes the screen's event the app's event again from the local cache (the screen waits for
     * it), then refreshes it.
     */
    suspend fun restoreEventState() = coroutineScope {
        LoadEventCoroutine(this@EventViewModel).invoke(this)
    }

    /** Reads the screen's event from the local cache into [restoredEvent]. */
    suspend fun awaitSetup() {
        restoredEvent = eventRepository.getEventById(eventId)
    }

    /** After the event is restored: the screen's data is loaded again. */
    fun refreshAfterLoad() {
        refresh()
    }

    /**
     * Shows the event's next onboarding part through [showDialogPart], when it has one left. The
     * welcome's end reaches the screen through its list ([onWelcomeDialogDismissed] is the same
     * callback the list has).
     */
    suspend fun showOnboarding(showDialogPart: (OnboardingPart) -> Unit, onWelcomeDialogDismissed: () -> Unit) {
        val event = restoredEvent ?: eventRepository.getEventById(eventId) ?: return
        val part = (event.settings?.onboardingPart ?: OnboardingPart.None).getNextPart(event)
        if (part != null && part != OnboardingPart.None) {
            showDialogPart(part)
        }
    }

    /**
     * The row shown at the list's centre: an image there counts as seen (its id is kept with the
     * seen ones in the preferences).
     */
    fun markContainingImageAsSeen(view: View?) {
        val id = when (val row = view?.tag) {
            is ListUpdate.Featured -> row.id.takeIf { row.imageUrl != null }
            is ListUpdate.Selfie -> row.id.takeIf { row.imageUrl != null }
            else -> null
        } ?: return
        val seen = AppPreferences.defaultPreferences.getString("seen_images", null)
            ?.split(";")?.filter { it.isNotEmpty() }.orEmpty()
        if (id.toString() !in seen) {
            AppPreferences.defaultPreferences.edit {
                putString("seen_images", (seen + id.toString()).joinToString(";"))
            }
        }
    }

    /** Reports which kinds of rows the timeline shows, and how many. */
    fun trackTimelineView(items: List<Any>) {
        val kinds = items.map { it.javaClass.simpleName }.distinct().joinToString(",")
        analytics.log(C1_2("timeline_view_items", EventParams(items.size, kinds)))
    }

    /** A header button: its action is reported, and its link opened when it has one. */
    fun onActionClick(actionItem: Any?) {
        val button = actionItem as? TimelineHeaderComponent.Button ?: return
        analytics.log(C1_2("timeline_click_header_button", EventParams(button.action?.name, button.text)))
        button.url?.let { url ->
            application.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    /** Signals the screen to show the switch-event feature discovery. */
    val featureDiscoveryEvent = MutableLiveData<Unit>()

    /** Whether the switch-event feature discovery applies: only an app with several events can switch. */
    fun shouldShowFeatureDiscovery(): Boolean = isMultiEvent

    /** True while the screen's event lies more than two weeks back and its prompt was not turned down. */
    val showPastEventPrompt = MutableLiveData<Boolean>()

    // endregion
}
