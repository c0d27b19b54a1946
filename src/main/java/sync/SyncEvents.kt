package sync

import androidx.lifecycle.LiveData
import com.bumptech.glide.c_2
import session.PreferenceKeyChanges

/**
 * Changes of the install's sync state: [changed] emits whenever the install's
 * "unique_identifier" (kept in the "should_backup" preferences until a profile takes its data
 * over) is written or removed, while it is observed.
 */
object SyncEvents {
    @JvmStatic
    val changed: LiveData<Unit> = PreferenceKeyChanges({ c_2.d }, "unique_identifier")
}
