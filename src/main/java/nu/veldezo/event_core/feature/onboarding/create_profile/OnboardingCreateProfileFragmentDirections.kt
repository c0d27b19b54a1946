package nu.veldezo.event_core.feature.onboarding.create_profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the create-profile onboarding step.
 */
class OnboardingCreateProfileFragmentDirections private constructor() {

    companion object {
        /** Continues to the anonymous-name step, without the popup (its default). */
        fun actionOnboardingCreateProfileFragmentToOnboardingAnonymousNameFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_onboardingCreateProfileFragment_to_onboardingAnonymousNameFragment)
    }
}
