package nu.veldezo.event_core.feature.following

import android.os.Bundle
import androidx.navigation.NavDirections
import events.tracx.jungfraumarathon.R

/**
 * Actions of the favorites (following) screen.
 */
class FavoritesFragmentDirections private constructor() {

    private data class ActionFavoritesFragmentToParticipantFragment(
        val entryExternalId: String?,
        val eventId: Long,
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_favoritesFragment_to_participantFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("entryExternalId", entryExternalId)
                putLong("eventId", eventId)
            }
    }

    companion object {
        /** Opens the profile of a followed participant, found by its external id in an event. */
        fun actionFavoritesFragmentToParticipantFragment(entryExternalId: String?, eventId: Long = -1L): NavDirections =
            ActionFavoritesFragmentToParticipantFragment(entryExternalId, eventId)
    }
}
