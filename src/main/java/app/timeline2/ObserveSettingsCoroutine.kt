/*
 * Registers a change listener on the default preferences, then suspends until cancelled, so the
 * listener lives only as long as the calling coroutine.
 */
package app.timeline2

import android.content.SharedPreferences
import app.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * Follows the race-updates setting ("event_race_updates" in the default preferences) into the
 * view model's [EventViewModel.raceUpdatesEnabled] until the view model is cleared.
 */
class ObserveSettingsCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preferences = AppPreferences.defaultPreferences
        // A null key also refreshes the value, since Android reports clearing the preferences that
        // way.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            if (key == null || key == "event_race_updates") {
                // With the key absent, race updates read as on.
                viewModel.raceUpdatesEnabled.value = changed.getBoolean("event_race_updates", true)
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        try {
            // Cancellation ends the wait, and the finally block unregisters the listener.
            awaitCancellation()
        } finally {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
