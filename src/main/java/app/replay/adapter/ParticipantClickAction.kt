package app.replay.adapter

import nu.veldezo.event_core.feature.plus.compare.replay.RaceReplayFragment
import app.participantlist.ParticipantWrapper

// kind 0 belongs to the add row, any other kind to a participant row
class ParticipantClickAction
(
    val adapter: ParticipantAdapter,
    val kind: Int
) : (Int) -> Unit {
    // Position is the adapter position of the clicked row.
    override operator fun invoke(position: Int) {
        val currentKind = kind
        val owner = adapter
        val index = position
        when (currentKind) {
            // Kind 0 ignores the position, so no item is read for the add row.
            0 -> {
                // The add row only reads the fragment's property table
                val properties = RaceReplayFragment.delegatedProperties
            }

            else -> {
                val item = owner.getItem(index)
                // Throws ClassCastException if a participant row holds anything other than a
                // ParticipantWrapper.
                val wrapper = item as ParticipantWrapper
                owner.onParticipantSelected.invoke(wrapper.participant)
            }
        }
    }
}
