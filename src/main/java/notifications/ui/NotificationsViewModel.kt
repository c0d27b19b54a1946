package notifications.ui

import app.repository.CourseRepository
import Bb.ObserverHandler
import app.chart.RoleSelectionTracker
import Eh.ObserverSource
import app.util.common.BaseViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import c5.ViewUtils
import app.http.plugins.MultiCaseLambda
import kotlinx.coroutines.launch
import nu.veldezo.shared.data.model.Pagination
import app.session.Clock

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

    init {
        // Database emissions are debounced by 200 ms in viewModelScope, so a burst of updates
        // produces one list update.
        val cached = ViewUtils.debounce(
            notificationsRepository.notificationsDao.observeByEventId(Clock.eventId()).map(MultiCaseLambda(18)),
            viewModelScope,
            200L
        )
        mutableNotifications.addSource(cached, ObserverHandler(ObserverSource(mutableNotifications, 11), 28))
        // Loading starts when the view model is created, with no call needed from the fragment.
        viewModelScope.launch {
            refreshNotifications(this@NotificationsViewModel)
        }
    }
}
