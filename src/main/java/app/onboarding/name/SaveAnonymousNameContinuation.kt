/*
 * Sends the typed name plus the onboarded flag; when g_2.t gives non-null for the result, the name
 * goes to the preferences and onDone runs.
 */
package app.onboarding.name

import androidx.camera.core.impl.utils.executor.g_2
import nu.veldezo.event_core.data.model.OnboardingPart
import app.preferences.AppPreferences
import utils.ViewUtils

suspend fun saveAnonymousName(viewModel: AnonymousNameViewModel, onDone: () -> Unit) {
    viewModel.startLoading()
    val result = viewModel.settingsRepository.updateSettings(
        mapOf(
            "first_name" to viewModel.nameState.value,
            "onboarded" to OnboardingPart.First
        )
    )
    if (g_2.t(result) != null) {
        // Remember the name locally once the server accepted it
        val value = viewModel.nameState.value
        val editor = AppPreferences.defaultPreferences.edit()
        ViewUtils.put(editor, "anonymous_name" to value)
        editor.apply()
        onDone()
    }
    viewModel.stopLoading()
}
