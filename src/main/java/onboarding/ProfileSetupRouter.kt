package onboarding

import android.app.Application
import android.content.Context
import android.content.Intent
import app.error.ErrorEventSink
import models.OpenProfile
import androidx.core.content.edit
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.camera.core.impl.utils.executor.g_2
import app.analytics.AnalyticsParams
import app.chart.RoleSelectionTracker
import app.event.display.DismissAction
import app.event.display.GpsLiveTrackingSession
import app.event.display.RankingsWithId
import app.event.display.RefreshAction
import app.participants.ParticipantSearch
import app.passing.CarouselListener
import app.passing.StartupStateLoader
import app.preferences.AppPreferences
import app.repository.CourseRepository
import app.repository.EventLoader
import app.repository.EventRepository
import app.repository.GpsLiveTrackingRepository
import app.repository.NotificationRepository
import app.repository.ParticipantRepository
import app.repository.ProfileRepository
import app.repository.PushTokenRepository
import app.session.Clock
import app.sync.AuthRepository
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.google.android.gms.measurement.internal.C1_2
import com.squareup.moshi.Moshi
import extensions.LiveEvent
import extensions.readOnly
import kotlinx.coroutines.launch
import models.NoAction
import models.OfficialResults
import models.ParticipantFinished
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.NotificationAction
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.Profile
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.data.model.StartupState
import nu.veldezo.shared.data.model.NetworkError
import nu.veldezo.shared.data.network.Resource
import nu.veldezo.shared.data.network.Status
import resources.ResourceProvider

/**
 * The main activity's ViewModel, shared with the screens it hosts (they ask for it as an activity
 * ViewModel): it decides where the app starts, keeps the user's profile and the current event's
 * data fresh, and turns opened notifications into the screens they lead to.
 */
class ProfileSetupRouter(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val pushTokenRepository: PushTokenRepository,
    private val profileRepository: ProfileRepository,
    private val participantRepository: ParticipantRepository,
    val eventRepository: EventRepository,
    private val courseRepository: CourseRepository,
    private val notificationRepository: NotificationRepository,
    private val gpsLiveTrackingRepository: GpsLiveTrackingRepository,
    private val authRepository: AuthRepository,
    private val eventData: CarouselListener,
    private val startupStateLoader: StartupStateLoader,
    private val moshi: Moshi,
    val analytics: RoleSelectionTracker,
) : AndroidViewModel(application) {

    /** The application context. */
    val context: Context
        get() = getApplication()

    /** Where the app starts, once [determineStartupState] has decided it; kept across configuration changes. */
    var startupState: StartupState? = null
        private set

    /** The user's stored profile; a refresh stores the server's and this shows it. */
    val profile: LiveData<Profile?> = profileRepository.observeProfile()

    /** The stored profile (see [profile]), as the main activity reads it. */
    val userProfile: LiveData<Profile?>
        get() = profile

    /** The stored profile (see [profile]), as the start number sheet reads it. */
    val closeEvent: LiveData<Profile?>
        get() = profile

    /** The stored profile (see [profile]), as the edit profile screens read it; [loadUserDetails] refreshes it. */
    val userDetails: LiveData<Profile?>
        get() = profile

    /** Whether the stored profile has a pin code: the pin code screen then asks for the current one. */
    val needsPinCode: LiveData<Boolean> = profile.map { it?.pinCode != null }

    /** Whether a selfie can be taken now: a selfie is made with the user's profile, so one must be stored. */
    val selfieState: LiveData<Boolean> = profile.map { it != null }

    /** Tells the selfie's create-profile sheet, once, that the user chose to create a profile (see [submit]). */
    val submitEvent = ErrorEventSink<Unit>(0)

    /**
     * The user chose to create a profile before taking a selfie: the sheet is told to close
     * ([submitEvent]) and the profile is the screen to open ([navigationEvent]).
     */
    fun submit() {
        submitEvent.sendEvent(Unit)
        _navigationEvent.value = LiveEvent(OpenProfile)
    }

    /** The GPS live-tracking session of this device, or null when there is none. */
    val liveTrackingState: LiveData<GpsLiveTrackingSession?> =
        gpsLiveTrackingRepository.observeSession().asLiveData()

    /** The step of the profile onboarding the user is at. */
    val currentPart = MutableLiveData<OnboardingPart?>()

    private val _navigationEvent = MutableLiveData<LiveEvent<NotificationAction>>()

    /** A screen an opened notification leads to, except rankings (see [rankingState]). */
    val navigationEvent: LiveData<LiveEvent<NotificationAction>> = _navigationEvent.readOnly()

    private val _rankingState = MutableLiveData<LiveEvent<NotificationAction>>()

    /** An opened notification about results: the rankings it leads to. */
    val rankingState: LiveData<LiveEvent<NotificationAction>> = _rankingState.readOnly()

    private val _refreshEvent = MutableLiveData<LiveEvent<Unit>>()

    /** Once each time a [refresh] or [reload] has ended. */
    val refreshEvent: LiveData<LiveEvent<Unit>> = _refreshEvent.readOnly()

    private val _updateEvent = MutableLiveData<LiveEvent<Event>>()

    /** The current event as a refresh fetched it anew. */
    val updateEvent: LiveData<LiveEvent<Event>> = _updateEvent.readOnly()

    private val _unreadMessages = MutableLiveData(0)

    /** How many of the current event's notifications the user has not read. */
    val unreadMessages: LiveData<Int> = _unreadMessages.readOnly()

    private val _logoutEvent = MutableLiveData<LiveEvent<Boolean>>()

    /** Once per [logout], with the flag it was called with. */
    val logoutEvent: LiveData<LiveEvent<Boolean>> = _logoutEvent.readOnly()

    private val _errorEvent = MutableLiveData<LiveEvent<NetworkError>>()

    /** A load that failed (its HTTP code, when there is one, and the message to show). */
    val errorEvent: LiveData<LiveEvent<NetworkError>> = _errorEvent.readOnly()

    private val _dialogEvent = MutableLiveData<LiveEvent<Unit>>()

    /** The service is unavailable (HTTP 503): the activity shows the wait dialog (circuit breaker). */
    val dialogEvent: LiveData<LiveEvent<Unit>> = _dialogEvent.readOnly()

    private val _messageEvent = MutableLiveData<LiveEvent<String>>()

    /** A message to show, e.g. why removing a followed participant failed. */
    val messageEvent: LiveData<LiveEvent<String>> = _messageEvent.readOnly()

    /** The messages of [messageEvent], as the participant screens read them. */
    val errorMessage: LiveData<LiveEvent<String>>
        get() = messageEvent

    private val _currentSearch = MutableLiveData<ParticipantSearch>()

    /** The participant search the participant screens share (see [showSearch] and [search]). */
    val currentSearch: LiveData<ParticipantSearch> = _currentSearch.readOnly()

    /** The event the app shows, as the participant screens read it. */
    val currentEvent: LiveData<Event?>
        get() = Clock.currentEvent

    /**
     * Follows [participant], or stops following it when it is followed (it stays stored, no
     * longer followed); [onFinished] runs once that is stored. [context] is the screen asking.
     */
    fun followParticipant(context: Context, participant: Participant, onFinished: () -> Unit) {
        viewModelScope.launch {
            participantRepository.insertAllParticipants(arrayListOf(participant.copy(isFollowing = !participant.isFollowing)))
            onFinished()
        }
    }

    /** Makes [race] the race the participant search looks in, keeping the text searched for. */
    fun showSearch(race: Race, fromSearch: Boolean) {
        _currentSearch.value = ParticipantSearch(race, _currentSearch.value?.query, fromSearch)
    }

    /** Searches participants for [query] in the race searched in (every race, id 0, before one is picked). */
    fun search(query: String, fromSearch: Boolean) {
        _currentSearch.value = ParticipantSearch(_currentSearch.value?.race ?: Race(id = 0L), query, fromSearch)
    }

    /** The current event, whose look (its colours) the screens follow. */
    val theme: LiveData<Event?>
        get() = Clock.currentEvent

    private val _pushNotificationPrompt = MutableLiveData<LiveEvent<Unit>>()

    /** Once each time the user is to be asked again to allow notifications (they were refused). */
    val pushNotificationPrompt: LiveData<LiveEvent<Unit>> = _pushNotificationPrompt.readOnly()

    /** The texts of the app, as the screen that attached them reads them (see [attachResources]). */
    var resources: ResourceProvider? = null
        private set

    /**
     * Decides where the app starts and hands it to [onDetermined] on the main thread:
     * - the event the user opened last (or else the one the build is made for) when it can be
     *   loaded: its timeline;
     * - for an app made for an event (ConfigBridge has one), the one event the service lists
     *   when it lists exactly one; otherwise the events overview;
     * - for the app that lists many events, the events list.
     * [intent] is the launch intent; the state does not depend on it.
     */
    fun determineStartupState(intent: Intent, onDetermined: (StartupState) -> Unit) {
        viewModelScope.launch {
            val configBridge = startupStateLoader.eventConfigBridge
            val eventId = AppPreferences.activeEvent ?: configBridge.eventId
            val state = (eventId?.let { startupStateLoader.loadStartupState(it) } as? StartupState.EventApp)
                ?: if (configBridge.isMultiEvent()) {
                    StartupState.EventListStartup
                } else {
                    startupStateLoader.loadSingleEventState() as? StartupState.EventApp
                        ?: StartupState.EventsOverviewStartup
                }
            startupState = state
            onDetermined(state)
        }
    }

    /**
     * Fetches the profile and, with an event shown, that event and its unread notification count
     * anew, and stores them; [refreshEvent] tells when it has ended.
     */
    fun refresh() {
        viewModelScope.launch {
            syncProfile()?.let { report(it) }
            if (Clock.isSelected()) {
                val event = g_2.i(EventLoader(eventRepository, Clock.eventId())::load)
                report(event)
                event.data?.let {
                    Clock.update(it)
                    _updateEvent.value = LiveEvent(it)
                }
                val unread = courseRepository.unread()
                report(unread)
                unread.data?.let { _unreadMessages.value = it.count }
            }
            _refreshEvent.value = LiveEvent(Unit)
        }
    }

    /**
     * Fetches the profile and everything the tabs show of the current event anew (see
     * CarouselListener), returning when all is stored. With [notifyFailures] the first failed
     * part is also sent to [errorEvent].
     */
    suspend fun reload(notifyFailures: Boolean) {
        val failures = listOfNotNull(syncProfile()) + if (Clock.isSelected()) eventData.reload() else emptyList()
        if (notifyFailures) failures.firstOrNull()?.let { report(it) }
        _refreshEvent.value = LiveEvent(Unit)
    }

    /** After the pin code screen changed the code: the profile is fetched anew (see [loadUserDetails]). */
    fun changePinCode() = loadUserDetails()

    /** Fetches the profile anew for the edit profile screens (they show it through [userDetails]). */
    fun loadUserDetails() {
        viewModelScope.launch { syncProfile()?.let { report(it) } }
    }

    /**
     * Tells the service which of the current event's notifications this device can show: the
     * "general" and "live_tracking" channels each count when notifications are allowed and the
     * channel is not switched off. Nothing is sent while the stored profile already says so, or
     * while no profile is stored.
     */
    fun updateNotificationState(notificationManager: NotificationManagerCompat) {
        val general = e_2.u(notificationManager, "general")
        val liveTracking = e_2.u(notificationManager, "live_tracking")
        viewModelScope.launch {
            val settings = profileRepository.loadProfile()?.eventSettings ?: return@launch
            if (settings.generalUpdates != general || settings.liveTrackingUpdatesEnabled != liveTracking) {
                report(profileRepository.updateEventSettings(general, liveTracking))
            }
        }
    }

    /**
     * Shows the onboarding step [part] of the current event (see [currentPart]), once: the timeline
     * asks again each time it shows, and a step already shown is not opened again.
     */
    fun showOnboardingPart(part: OnboardingPart) {
        if (currentPart.value != part) currentPart.value = part
    }

    /** Asks the user again to allow notifications (see [pushNotificationPrompt]). */
    fun showPushNotificationPrompt() {
        _pushNotificationPrompt.value = LiveEvent(Unit)
    }

    /**
     * The current event's state changed (a feature became available): unless the app has only
     * just been initialised with it, the event is fetched anew (see [refresh]).
     */
    fun updateState(appInitialised: Boolean) {
        if (!appInitialised) refresh()
    }

    /** Keeps the texts of the screen showing now (see [resources]). */
    fun attachResources(resources: ResourceProvider) {
        this.resources = resources
    }

    /** Logs which app this is (its name) to analytics, once per start of the main activity. */
    fun logAppNameEvent(appName: String) {
        analytics.sender.logEvent(C1_2("app_name", AnalyticsParams(mapOf("app_name" to appName))))
    }

    /**
     * Opens what the notification [notificationId] asks for: results (official results, a
     * finished participant, a ranking) go to [rankingState], a refresh refreshes, and every other
     * action but "nothing" and "dismiss" goes to [navigationEvent].
     */
    fun handleNotificationAction(notificationId: Long, action: NotificationAction) {
        when (action) {
            NoAction, DismissAction -> Unit
            RefreshAction -> refresh()
            OfficialResults, is ParticipantFinished, is RankingsWithId -> _rankingState.value = LiveEvent(action)
            else -> _navigationEvent.value = LiveEvent(action)
        }
        if (notificationId != -1L) {
            analytics.sender.logEvent(
                C1_2("notification_open", AnalyticsParams(mapOf("notification_id" to notificationId)))
            )
        }
    }

    /**
     * Signs the user out: the stored sign-in token and profile are removed (a later refresh makes
     * the device's own profile again); [logoutEvent] carries [userInitiated].
     */
    fun logout(userInitiated: Boolean) {
        viewModelScope.launch {
            c_2.c.edit { remove("token") }
            profileRepository.clearProfile()
            _logoutEvent.value = LiveEvent(userInitiated)
        }
    }

    /** Takes [event] off the user's saved events. */
    suspend fun removeEvent(event: Event) {
        eventRepository.removeFavourite(event)
    }

    /** Stops following [participant]: it is removed from the followed participants stored here. */
    suspend fun removeParticipant(participant: Participant) {
        runCatching { participantRepository.deleteParticipant(participant) }
            .onFailure { error -> _messageEvent.value = LiveEvent(error.message ?: error.javaClass.simpleName) }
    }

    /** Fetches and stores the profile; answers the failed result, or null when it was stored. */
    private suspend fun syncProfile(): Resource<Profile>? {
        val result = profileRepository.syncProfile()
        val profile = result.data
        if (result.status == Status.SUCCESS && profile != null) {
            profileRepository.saveProfile(profile, true)
            return null
        }
        return result
    }

    /** Sends a failed [result]'s error out: a 503 as the wait dialog, any other to [errorEvent]. */
    private fun report(result: Resource<*>) {
        val error = result.error ?: return
        if (result.status != Status.ERROR) return
        if (error.code == 503) {
            _dialogEvent.value = LiveEvent(Unit)
        } else {
            _errorEvent.value = LiveEvent(error)
        }
    }
}
