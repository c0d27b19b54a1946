package nu.veldezo.event_core.data.model

import app.event.display.ProfileStateType
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * An update in an event's timeline: news (general or featured), a participant starting or
 * finishing, a selfie, or a partner.
 */
@JsonClass(generateAdapter = true)
sealed class ListUpdate {

    data class General(
        val id: Long,
        val title: String? = null,
        val date: ZonedDateTime? = null,
    ) : ListUpdate()

    data class Featured(
        val id: Long,
        val title: String? = null,
        val description: String? = null,
        val imageUrl: String? = null,
        val date: ZonedDateTime? = null,
    ) : ListUpdate()

    data class ParticipantStarted(
        val participant: Participant,
    ) : ListUpdate()

    /**
     * profileState is the state the participant's follow button shows.
     */
    data class ParticipantFinished(
        val participant: Participant,
        val profileState: ProfileStateType = ProfileStateType.DEFAULT,
    ) : ListUpdate()

    data class Selfie(
        val id: Long,
        val imageUrl: String? = null,
    ) : ListUpdate()

    data class Partners(
        val sponsors: List<Sponsor> = emptyList(),
    ) : ListUpdate()
}
