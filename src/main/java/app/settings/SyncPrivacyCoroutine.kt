/*
 * Posts is_private as false through the profile repository, then keeps loading raised 200 ms
 * before clearing it.
 */
package app.settings

import settings.SettingsViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun SettingsViewModel.syncPrivacy() = viewModelScope.launch {
    loading.value = true
    handleResult(profileRepository.postSettings(mapOf("is_private" to false)))
    delay(200)
    loading.value = false
}
