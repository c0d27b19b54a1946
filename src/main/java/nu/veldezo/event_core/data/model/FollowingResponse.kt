/*
 * Holds an optional linked participant and a list of participants that defaults to empty.
 * Equality, hashing and toString cover both fields.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FollowingResponse(
  val linkedParticipant: Participant? = null,
  val participants: List<Participant> = emptyList()
) {

    override fun hashCode(): Int {
        // A null linked participant contributes 0, so it hashes the same as a participant whose
        // hashCode is 0.
        var result = linkedParticipant?.hashCode() ?: 0
        result = 31 * result + participants.hashCode()
        return result
    }

    override fun toString(): String {
        return "FollowingResponse(linked_participant=$linkedParticipant, participants=$participants)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowingResponse) return false

        if (linkedParticipant != other.linkedParticipant) return false
        if (participants != other.participants) return false

        return true
    }

}
