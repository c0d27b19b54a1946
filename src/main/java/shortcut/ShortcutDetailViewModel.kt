package shortcut

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.chart.RoleSelectionTracker
import app.repository.ShortcutRepository
import androidx.lifecycle.map
import app.session.Clock
import timber.log.Timber
import nu.veldezo.event_core.feature.shortcut.RemovedShortcutQueryId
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

    /**
     * The event's stored shortcuts; the query id turns to RemovedShortcutQueryId once the shown
     * shortcut is no longer among them (not while nothing is stored yet).
     */
    val shortcutsQuery: LiveData<ShortcutsQuery> = shortcutRepository.observeListShortcuts().map { cache ->
        val shortcuts = cache?.shortcuts.orEmpty()
        val removed = cache != null && shortcuts.none { it.id == shortcutId }
        ShortcutsQuery(if (removed) RemovedShortcutQueryId else shortcutId, shortcuts)
    }

    /** Opens the shown shortcut's link in the app that views it; nothing without a link. */
    fun shortcutAction() {
        val link = shortcutLiveData.value?.link ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            Clock.application.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens %s", link)
        }
    }
}
