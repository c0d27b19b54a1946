package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass

/**
 * Participant counts of a race, in all and by gender; a count the API does not give is null.
 */
@JsonClass(generateAdapter = false)
data class RaceStats(
    val participants: Int? = null,
    val maleParticipants: Int? = null,
    val femaleParticipants: Int? = null,
)
