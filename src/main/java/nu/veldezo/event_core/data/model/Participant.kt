package nu.veldezo.event_core.data.model

import android.content.Context
import androidx.navigation.NavDirections
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass
import directions.ParticipantDestination
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Locale
import nu.veldezo.shared.data.model.Gender

/**
 * A participant of a race: who it is (name, start number, profile), where it stands (state,
 * positions, splits) and how the app relates to it (followed, favourite, the user's own).
 */
@Entity
@JsonClass(generateAdapter = false)
data class Participant(
    @PrimaryKey val id: Long,
    val raceId: Long = -1L,
    val firstName: String? = null,
    val lastName: String? = null,
    val displayName: String? = null,
    val bib: String? = null,
    val description: String? = null,
    val gender: Gender? = null,
    val state: ParticipantState = ParticipantState.BEFORE,
    val race: Race? = null,
    val event: EventInfo? = null,
    val profile: ParticipantProfile? = null,
    val positions: Positions = Positions(),
    val splits: List<Split> = emptyList(),
    val scheduledStart: ZonedDateTime? = null,
    val actualStart: ZonedDateTime? = null,
    val startTime: ZonedDateTime? = null,
    val finishTime: ZonedDateTime? = null,
    val distance: Double? = null,
    val pausedAt: ZonedDateTime? = null,
    val isMe: Boolean = false,
    val isFollowing: Boolean = false,
    val isFavourite: Boolean = false,
    val isHidden: Boolean = false,
    val isTrackable: Boolean = false,
    val profileVisible: Boolean? = null,
    val plusMember: Boolean = false,
) {

    /**
     * The full name: first and last name, the ones that are known.
     */
    val name: String
        get() = fullName()

    /**
     * True for the participant linked to the user's own profile.
     */
    val isCurrentUser: Boolean
        get() = isMe

    /**
     * True when the participant is linked to a profile.
     */
    val hasProfile: Boolean
        get() = profile != null

    fun fullName(): String = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /**
     * The name the participant chose to be shown by, else the full name.
     */
    fun displayName(): String = displayName?.takeIf { it.isNotBlank() } ?: fullName()

    /**
     * The first name with the last name's initial, for example "Anna B.".
     */
    fun shortName(): String {
        val first = firstName?.takeIf { it.isNotBlank() } ?: return displayName()
        val initial = lastName?.trim()?.firstOrNull() ?: return first
        return "$first $initial."
    }

    /**
     * Up to two initials, upper case: of the first and last name, else of the display name.
     */
    fun initials(): String {
        val parts = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }
            .ifEmpty { displayName().split(" ").filter { it.isNotBlank() } }
        return parts.take(2).map { it.trim().first() }.joinToString("").uppercase(Locale.getDefault())
    }

    /**
     * The start number and race name under the participant's name, the ones that are known.
     */
    fun detailText(): String = listOfNotNull(bib?.let { "#$it" }, race?.name).joinToString(" · ")

    /**
     * The label of the participant's map marker: the start number, else the initials.
     */
    fun markerLabel(): String = bib?.takeIf { it.isNotBlank() } ?: initials()

    /**
     * The overall position, or null when the participant has none yet.
     */
    fun position(): Int? = positions.overall

    /**
     * The participant's race time as h:mm:ss, from the start to the finish, or an empty text
     * before the finish.
     */
    fun formatTime(): String {
        val start = actualStart ?: startTime ?: return ""
        val finish = finishTime ?: return ""
        return formatDuration(Duration.between(start, finish))
    }

    /**
     * The time the participant has been racing as h:mm:ss: until the finish once finished, else
     * until now, and 0:00:00 before the start.
     */
    fun timerText(): String {
        val start = actualStart ?: startTime ?: return formatDuration(Duration.ZERO)
        val elapsed = Duration.between(start, finishTime ?: ZonedDateTime.now())
        return formatDuration(elapsed.takeUnless { it.isNegative } ?: Duration.ZERO)
    }

    private fun formatDuration(duration: Duration): String {
        val seconds = duration.seconds
        return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * The distance covered in kilometres with the given number of decimals, for example "21.1 km".
     */
    fun formatDistance(context: Context, decimals: Int): String {
        val metres = distance ?: race?.distance ?: return ""
        return String.format(context.resources.configuration.locales[0], "%.${decimals}f km", metres / 1000.0)
    }

    /**
     * Opens this participant's detail sheet.
     */
    fun directions(): NavDirections = ParticipantDestination(id)

    /**
     * The participant's positions in the ranking: overall and within its gender.
     */
    @JsonClass(generateAdapter = false)
    data class Positions(
        val overall: Int? = null,
        val gender: Int? = null,
    )

    /**
     * The event a participant takes part in, as lists of participants across events show it.
     */
    @JsonClass(generateAdapter = false)
    data class EventInfo(
        val id: Long,
        val eventName: String? = null,
    )

    /**
     * How a participant list orders names; value is what the participant search is handed.
     */
    enum class ParticipantNameDisplayType {
        SURNAME_FIRST;

        val value: Int
            get() = ordinal
    }
}
