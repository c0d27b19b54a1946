package appconfig

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import app.chart.RoleSelectionTracker
import app.repository.ActivityRepository
import app.util.common.BaseViewModel
import extensions.LiveEvent
import extensions.readOnly
import kotlinx.coroutines.delay

/**
 * The circuit-breaker dialog: while the service asks the app to hold back, the dialog shows how
 * much of the waiting time has gone by, and closes when the user confirms.
 */
class AppConfigViewModel(
    handle: SavedStateHandle,
    val activityRepository: ActivityRepository,
    val analytics: RoleSelectionTracker,
) : BaseViewModel() {

    /** When the dialog's wait began (elapsed realtime); kept across process death. */
    val startTime: Long = handle.get<Long>(KEY_START_TIME)
        ?: SystemClock.elapsedRealtime().also { handle[KEY_START_TIME] = it }

    private val _events = MutableLiveData<LiveEvent<Unit>>()

    /** One event each time the dialog is to close. */
    val events: LiveData<LiveEvent<Unit>> = _events.readOnly()

    /**
     * The share of the waiting time gone by since [start], in percent (0 to 100), updated every
     * [TICK_MILLIS] until it is full.
     */
    fun progressFrom(start: Long): LiveData<Long> = liveData {
        while (true) {
            val elapsed = SystemClock.elapsedRealtime() - start
            val percent = (elapsed * 100 / WAIT_MILLIS).coerceIn(0L, 100L)
            emit(percent)
            if (percent >= 100L) break
            delay(TICK_MILLIS)
        }
    }

    fun onButtonClicked() {
        _events.value = LiveEvent(Unit)
    }

    private companion object {
        const val KEY_START_TIME = "start_time"
        const val WAIT_MILLIS = 30_000L
        const val TICK_MILLIS = 250L
    }
}
