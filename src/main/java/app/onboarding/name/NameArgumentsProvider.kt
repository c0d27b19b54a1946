/*
 * Returns the fragment's arguments for index 0, else the fragment itself.
 */
package app.onboarding.name

import nu.veldezo.event_core.feature.onboarding.name.OnboardingAnonymousNameFragment

class NameArgumentsProvider(val fragment: OnboardingAnonymousNameFragment, val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            // Missing arguments fail fast with IllegalStateException instead of returning null.
            0 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")

            else -> fragment
        }
    }
}
