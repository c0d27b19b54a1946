package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.util.Locale
import nl.darkbyte.country_data.model.Country
import nu.veldezo.shared.data.model.Gender

/**
 * The user's profile: personal details, privacy, follower counts, the participant it is linked to
 * and its settings for the current event.
 */
@Entity
@JsonClass(generateAdapter = false)
data class Profile(
    @PrimaryKey val id: Long,
    @Json(name = "first_name") val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null,
    val dateOfBirth: LocalDate? = null,
    val gender: Gender? = null,
    val country: Country? = null,
    val pinCode: String? = null,
    @Json(name = "is_private") val isPrivate: Boolean = false,
    val isVerified: Boolean = false,
    val newsletterSubscribed: Boolean = false,
    val followersCount: Int = 0,
    val followingCount: Int = 0,
    val favoriteCount: Int = 0,
    val participant: Participant? = null,
    val linkedParticipant: Participant? = null,
    @Json(name = "event_settings") val eventSettings: EventSettings? = null,
) {

    /**
     * True when the profile is linked to a participant.
     */
    val hasParticipant: Boolean
        get() = participant != null

    /**
     * True when the profile takes part in the current event as a participant.
     */
    fun isParticipant(): Boolean = eventSettings?.role == ProfileRole.PARTICIPANT

    fun fullName(): String = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /**
     * Up to two initials of the first and last name, upper case.
     */
    fun initials(): String =
        listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.take(2).map { it.trim().first() }
            .joinToString("").uppercase(Locale.getDefault())
}
