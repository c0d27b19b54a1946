/*
 * Sends the newsletter choice, passes the result to handleResult, then keeps loading raised
 * another 200 ms.
 */
package app.settings

import settings.SettingsViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun SettingsViewModel.saveEnabled(enabled: Boolean) = viewModelScope.launch {
    loading.value = true
    handleResult(profileRepository.updateNewsletter(enabled))
    delay(200)
    loading.value = false
}
