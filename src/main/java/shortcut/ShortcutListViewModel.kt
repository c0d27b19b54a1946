package shortcut

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.chart.RoleSelectionTracker
import app.repository.ShortcutRepository
import nu.veldezo.event_core.data.model.ListShortcut

/** The shown event's shortcuts, as stored; loading while nothing is stored for the event yet. */
class ShortcutListViewModel(
    private val shortcutRepository: ShortcutRepository,
    val sessionStore: RoleSelectionTracker,
) : ViewModel() {

    private val cache = shortcutRepository.observeListShortcuts()

    val shortcutState: LiveData<List<ListShortcut>> = cache.map { it?.shortcuts.orEmpty() }

    val loading: LiveData<Boolean> = cache.map { it == null }
}
