/*
 * Saves the general-updates choice, keeping loading raised until 200 ms after the request.
 */
package app.settings

import settings.SettingsViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.isLoggedIn
import com.bumptech.glide.shouldBackupPreferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun SettingsViewModel.syncGeneralUpdates(generalUpdates: Boolean) = viewModelScope.launch {
    loading.value = true
    val uniqueIdentifier = shouldBackupPreferences.getString("unique_identifier", null)
    // Without a stored unique_identifier, the choice is nested under event_settings and posted
    // through the profile repository, and only for a logged-in user; otherwise nothing is sent.
    if (uniqueIdentifier == null) {
        if (isLoggedIn()) {
            handleResult(
                profileRepository.postSettings(
                    mapOf("event_settings" to mutableMapOf("general_updates" to generalUpdates))
                )
            )
        }
    } else {
        // With an identifier, the flat key goes to the notification repository instead.
        handleResult(notificationRepository.updateSettings(mapOf("general_updates" to generalUpdates)))
    }
    delay(200)
    loading.value = false
}
