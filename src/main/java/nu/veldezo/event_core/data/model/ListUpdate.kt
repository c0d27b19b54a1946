package nu.veldezo.event_core.data.model

import app.event.display.ProfileStateType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.time.ZonedDateTime

/**
 * An update in an event's timeline: news (general or featured), a participant starting or
 * finishing, a selfie, or a partner.
 */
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

    companion object {
        /** JSON of an update, labelled by its "type"; an unknown type reads as null. */
        val jsonAdapterFactory: JsonAdapter.Factory = PolymorphicJsonAdapterFactory.of(ListUpdate::class.java, "type")
            .withSubtype(General::class.java, "general")
            .withSubtype(Featured::class.java, "featured")
            .withSubtype(ParticipantStarted::class.java, "participant_started")
            .withSubtype(ParticipantFinished::class.java, "participant_finished")
            .withSubtype(Selfie::class.java, "selfie")
            .withSubtype(Partners::class.java, "partners")
            .withDefaultValue(null)
    }
}
