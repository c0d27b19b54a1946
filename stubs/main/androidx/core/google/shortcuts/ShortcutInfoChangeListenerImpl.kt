// Stand-in for androidx.core:core-google-shortcuts' ShortcutInfoChangeListenerImpl (not served): Google's
// shortcut index is not reachable here, so the shortcut changes it is told about go nowhere.
package androidx.core.google.shortcuts

import android.content.Context
import androidx.core.content.pm.ShortcutInfoChangeListener

class ShortcutInfoChangeListenerImpl private constructor() : ShortcutInfoChangeListener() {

    companion object {
        /** Looked up by name through the manifest's shortcut_listener_impl meta-data. */
        @JvmStatic
        fun getInstance(context: Context): ShortcutInfoChangeListenerImpl = ShortcutInfoChangeListenerImpl()
    }
}
