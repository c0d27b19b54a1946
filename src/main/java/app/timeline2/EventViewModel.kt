package app.timeline2

import android.app.Application
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.analytics.Analytics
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
    val analytics: Analytics,
) : BaseViewModel() {

    /**
     * Pagination state
     */
    var pagination: Pagination? = null

    // Navigation argument, falling back to the stored event id
    private val eventId: Long = (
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

    init {
        eventRepository.observeEventById(CurrentEvent.id())
        val profile = profileRepository.observeProfile()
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
        hasParticipants = LiveDataUtils.combine(participantsRepository.observeParticipants(), profile)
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
}
