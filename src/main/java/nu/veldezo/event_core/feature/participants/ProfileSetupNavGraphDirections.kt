package nu.veldezo.event_core.feature.participants

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Global action to the participant search.
 */
class ProfileSetupNavGraphDirections private constructor() {

    private data class GlobalActionSearch(
        val nameDisplayType: Int,
        val isGlobal: Boolean,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.global_actionSearch

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("nameDisplayType", nameDisplayType)
                putBoolean("isGlobal", isGlobal)
            }
    }

    companion object {
        /**
         * Opens the participant search. [nameDisplayType] is the value of a
         * Participant.ParticipantNameDisplayType; [isGlobal] searches across events rather than in the
         * current one.
         */
        @Suppress("FunctionName")
        fun global_actionSearch(nameDisplayType: Int = 0, isGlobal: Boolean = false): NavDirections =
            GlobalActionSearch(nameDisplayType, isGlobal)
    }
}
