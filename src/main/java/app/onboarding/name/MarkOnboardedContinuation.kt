/*
 * Sends only the onboarded flag, with no name, while loading shows.
 */
package app.onboarding.name

import androidx.camera.core.impl.utils.executor.g_2
import nu.veldezo.event_core.data.model.OnboardingPart

suspend fun markOnboarded(viewModel: AnonymousNameViewModel, onDone: () -> Unit) {
    viewModel.startLoading()
    val result = viewModel.settingsRepository.updateSettings(
        mapOf("onboarded" to OnboardingPart.First)
    )
    if (g_2.t(result) != null) {
        onDone()
    }
    // Reached on both a null and a non-null g_2.t value, clearing loading.
    viewModel.stopLoading()
}
