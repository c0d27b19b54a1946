/*
 * Raises the loading flag, reloads the main activity's view model when an activity is held, then
 * clears the flag.
 */
package app.settings

import settings.SettingsViewModel
import androidx.lifecycle.viewModelScope
import appstate.MainActivityHolder as ActivityHolder
import kotlinx.coroutines.launch

fun SettingsViewModel.loadingFlag() = viewModelScope.launch {
    loading.value = true
    ActivityHolder.mainActivity?.let { it.mainViewModel.reload(false) }

    loading.value = false
}
