/*
 * Saves the live-tracking choice, keeping loading raised until 200 ms after the request.
 */
package app.settings

import settings.SettingsViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.isLoggedIn
import com.bumptech.glide.shouldBackupPreferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun SettingsViewModel.syncLiveTracking(liveTrackingUpdates: Boolean) = viewModelScope.launch {
    loading.value = true
    val uniqueIdentifier = shouldBackupPreferences.getString("unique_identifier", null)
    // Without a stored unique_identifier, the choice is nested under event_settings and posted
    // through the profile repository, and only when isLoggedIn is true; otherwise no request is
    // made.
    if (uniqueIdentifier == null) {
        if (isLoggedIn()) {
            handleResult(
                profileRepository.postSettings(
                    mapOf("event_settings" to mutableMapOf("live_tracking_updates" to liveTrackingUpdates))
                )
            )
        }
    } else {
        // With an identifier, the flat key goes to the notification repository instead.
        handleResult(notificationRepository.updateSettings(mapOf("live_tracking_updates" to liveTrackingUpdates)))
    }
    delay(200)
    loading.value = false
}
