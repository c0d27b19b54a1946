/*
 * Starts the signal timeout watch only when the loaded profile has event settings and no
 * signal-check opt-out; any earlier timeoutJob is cancelled first, so a repeated call replaces the
 * running checkTimeout loop instead of adding one.
 */
package app.tracking

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.Profile

internal suspend fun RaceTrackingViewModel.checkProfileCoroutine() {
    val profile = profileRepository.loadProfile()
    if (profile == null || profile.signalCheckDisabled) return
    val eventSettings = profile.eventSettings ?: return
    if (eventSettings.signalCheckDisabled) return

    timeoutJob?.cancel()
    timeoutJob =
        viewModelScope.launch {
            checkTimeout()
        }
}

/** The signal check is switched off in the profile's settings for the event. */
internal val Profile.signalCheckDisabled: Boolean
    get() = eventSettings?.signalCheckDisabled == true
