/*
 * Loads the event context and, only when one is returned, publishes the next onboarding part and
 * calls complete on the given supplier, with loading raised meanwhile.
 */
package app.settings

import settings.SettingsViewModel
import androidx.camera.core.impl.utils.executor.dataOrNull
import androidx.lifecycle.viewModelScope
import app.session.Clock
import app.network.ValueSupplier
import app.profile.ActiveEventContext
import app.profile.InactiveEventContext
import kotlinx.coroutines.launch
import nu.veldezo.event_core.data.model.OnboardingPart

fun SettingsViewModel.onboardingPart(settingsStore: ValueSupplier) = viewModelScope.launch {
    loading.value = true
    val state = profileRepository.loadEventContext().dataOrNull()
    if (state != null) {
        // Event apps advance from the stored part, with None when unset; otherwise an active
        // context yields Second and an inactive one null.
        val nextPart = if (Clock.isEventApp()) {
            (state.event.settings?.onboardingPart ?: OnboardingPart.None).getNextPart(state.event)
        } else when (state) {
            is ActiveEventContext -> OnboardingPart.Second
            is InactiveEventContext -> null
        }
        nextOnboardingPart.value = nextPart
        settingsStore.complete()
    }
    loading.value = false
}
