package shortcut

import androidx.camera.core.impl.utils.executor.g_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.chart.RoleSelectionTracker
import app.repository.ShortcutRepository
import app.session.Clock
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.shared.data.network.Status

/**
 * The shown event's shortcuts, as stored; they are fetched again when the screen opens. Loading
 * lasts while nothing is stored for the event and the fetch has not failed.
 */
class ShortcutListViewModel(
    private val shortcutRepository: ShortcutRepository,
    val sessionStore: RoleSelectionTracker,
) : ViewModel() {

    private val cache = shortcutRepository.observeListShortcuts()

    val shortcutState: LiveData<List<ListShortcut>> = cache.map { it?.shortcuts.orEmpty() }

    private var failed = false

    val loading: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(cache) { value = it == null && !failed }
    }

    init {
        viewModelScope.launch {
            val result = shortcutRepository.update(Clock.eventId())
            g_2.t(result)
            if (result.status == Status.ERROR) {
                failed = true
                (loading as MediatorLiveData<Boolean>).value = false
            }
        }
    }
}
