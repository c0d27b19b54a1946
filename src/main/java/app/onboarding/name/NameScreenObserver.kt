package app.onboarding.name

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import nu.veldezo.event_core.feature.onboarding.name.OnboardingAnonymousNameFragment

/**
 * One class serves several observers: index decides whether p1 is read as a Boolean or a String,
 * and a mismatched value throws ClassCastException.
 */
class NameScreenObserver(val fragment: OnboardingAnonymousNameFragment, val index: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            // Loading state: show the loader and hide both buttons meanwhile
            0 -> {
                val loading = p1 as Boolean
                fragment.binding.loader.isVisible = loading
                // isInvisible keeps the buttons' space, so the layout does not shift while
                // loading.
                fragment.binding.startButton.isInvisible = loading
                fragment.binding.registerButton.isInvisible = loading
            }

            // Whether the start button can be pressed
            1 -> {
                val enabled = p1 as Boolean
                fragment.binding.startButton.isEnabled = enabled
            }

            // Typed name, kept in the view model's saved state
            else -> {
                val text = p1 as String
                // Same key that nameState reads, so typing updates nameState.
                fragment.viewModel.handle["name"] = text
            }
        }
    }
}
