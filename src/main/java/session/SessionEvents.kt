package session

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.bumptech.glide.c_2

/**
 * Changes of the signed-in session: [changed] emits whenever the stored sign-in token (the
 * "token" of the default preferences) is written or removed, while it is observed.
 */
object SessionEvents {
    @JvmStatic
    val changed: LiveData<Unit> = PreferenceKeyChanges({ c_2.c }, "token")
}

/**
 * Emits once for each change of [key] in the preferences [preferences] gives, from the time an
 * observer is active until the last one goes.
 */
internal class PreferenceKeyChanges(
    private val preferences: () -> SharedPreferences,
    private val key: String,
) : LiveData<Unit>() {
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        // A null key is sent when the preferences are cleared.
        if (changedKey == null || changedKey == key) postValue(Unit)
    }

    override fun onActive() {
        preferences().registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        preferences().unregisterOnSharedPreferenceChangeListener(listener)
    }
}
