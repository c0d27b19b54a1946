package shortcut

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.chart.RoleSelectionTracker
import app.repository.ShortcutRepository
import extensions.LiveEvent
import nu.veldezo.event_core.data.model.ListShortcut

/**
 * One shortcut of the shown event (the screen's "shortcut_id"), as stored; its action opens the
 * shortcut's link.
 */
class ShortcutDetailViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val shortcutRepository: ShortcutRepository,
    val tracker: RoleSelectionTracker,
) : ViewModel() {

    private val shortcutId: Long = savedStateHandle.get<Long>("shortcut_id") ?: -1L

    val shortcutLiveData: LiveData<ListShortcut?> = MediatorLiveData<ListShortcut?>().apply {
        addSource(shortcutRepository.observeListShortcuts()) { cache ->
            value = cache?.shortcuts?.firstOrNull { it.id == shortcutId }
        }
    }

    private val openLinkMutable = MutableLiveData<LiveEvent<String>>()
    val openLink: LiveData<LiveEvent<String>> = openLinkMutable

    fun shortcutAction() {
        val link = shortcutLiveData.value?.link ?: return
        openLinkMutable.value = LiveEvent(link)
    }
}
