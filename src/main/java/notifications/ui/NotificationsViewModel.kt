package notifications.ui

import app.repository.CourseRepository
import app.chart.RoleSelectionTracker
import app.util.common.BaseViewModel
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import c5.ViewUtils
import app.analytics.ScreenParams
import com.google.android.gms.measurement.internal.C1_2
import extensions.readOnly
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nu.veldezo.event_core.feature.notifications.PagerState
import nu.veldezo.event_core.data.model.Notification
import nu.veldezo.shared.data.model.Pagination
import app.session.Clock
import timber.log.Timber

class NotificationsViewModel(
    notificationsRepository: CourseRepository,
    val navigator: RoleSelectionTracker
) : BaseViewModel() {

    val repository: CourseRepository = notificationsRepository

    // Use the mediator version, so we can set values in the viewmodel
    val mutableNotifications = MediatorLiveData<List<Any?>>()

    /**
     * This is the same instance, so values set through mutableNotifications reach its observers.
     */
    val notifications: MediatorLiveData<List<Any?>> = mutableNotifications

    var pagination: Pagination? = null

    /** The stored notifications of the event, as the database last gave them. */
    private val cached: LiveData<List<Any?>>

    private val _notificationsRefreshState = MutableLiveData(false)

    /** True while the first page is being fetched again. */
    val notificationsRefreshState: LiveData<Boolean> = _notificationsRefreshState.readOnly()

    private val _notificationsPager = MutableLiveData<PagerState>(PagerState.Idle)

    /** Whether a page can be fetched after the notifications shown. */
    val notificationsPager: LiveData<PagerState> = _notificationsPager.readOnly()

    init {
        // Database emissions are debounced by 200 ms in viewModelScope, so a burst of updates
        // produces one list update.
        val cached = ViewUtils.debounce(
            notificationsRepository.notificationsDao.observeByEventId(Clock.eventId()).asFlow().map { it?.notifications.orEmpty() },
            viewModelScope,
            200L
        )
        mutableNotifications.addSource(cached) { mutableNotifications.value = it }
        this.cached = cached
        // Loading starts when the view model is created, with no call needed from the fragment.
        viewModelScope.launch {
            refreshNotifications(this@NotificationsViewModel)
        }
    }

    /** The stored notifications are shown while the first page is fetched. */
    fun loadFromCache() {
        _notificationsRefreshState.value = true
        cached.value?.let { mutableNotifications.value = it }
    }

    /** The fetch is over: the pager offers the next page when the pagination has one. */
    fun refreshFromServer() {
        _notificationsRefreshState.value = false
        _notificationsPager.value = if (pagination?.links?.next != null) PagerState.Next else PagerState.Idle
    }

    /** Fetches the first page again (pull to refresh). */
    fun refreshNotifications() {
        viewModelScope.launch { refreshNotifications(this@NotificationsViewModel) }
    }

    /**
     * Fetches the page after the last one fetched and adds it after the notifications shown, when
     * the pager offers one (not while a page loads).
     */
    fun loadNotificationsNextPage() {
        if (notificationsPager.value != PagerState.Next) return
        val url = pagination?.links?.next ?: return
        _notificationsPager.value = PagerState.Idle
        viewModelScope.launch {
            loadNotificationsPage(this@NotificationsViewModel, url)
            refreshFromServer()
        }
    }

    /**
     * The pages are fetched from the first one on and link only to the next one, so the pager never
     * offers [PagerState.Previous] and no page comes before the notifications shown.
     */
    fun loadNotificationsPreviousPage() = Unit

    /** Opens a tapped notification's link in the app that views it; nothing without a link. */
    fun openNotificationLink(notification: Notification) {
        val link = notification.link ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** The action button: the system's notification settings of this app. */
    fun openActionLink() {
        startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, Clock.application.packageName),
        )
    }

    private fun startActivity(intent: Intent) {
        try {
            Clock.application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens %s", intent)
        }
    }

    fun logNotificationsView() {
        navigator.sender.send(C1_2("notifications_view", ScreenParams()))
    }
}
