package nu.veldezo.event_core.data.model

import android.content.Context
import androidx.navigation.NavDirections
import app.AppContext
import app.event.display.PaceInfo
import app.event.display.ParticipantProgress
import app.event.display.ParticipantStats
import app.event.display.TrackingActive
import app.event.display.TrackingNone
import app.event.display.TrackingPaused
import app.status.TrackingStatus
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass
import directions.ParticipantDestination
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Locale
import events.tracx.jungfraumarathon.R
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
    /** The entry's id at the service across events, as it is sent with the participant. */
    val externalId: String? = null,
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

    /**
     * The event the participant takes part in, -1 when unknown.
     */
    val eventId: Long
        get() = event?.id ?: race?.eventId ?: -1L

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
     * The distance covered in kilometres with the given number of decimals, for example "21.1 km";
     * once finished without a reported distance, the race's.
     */
    fun formatDistance(context: Context, decimals: Int): String {
        val metres = distance ?: race?.distance?.takeIf { finishTime != null } ?: return ""
        return String.format(context.resources.configuration.locales[0], "%.${decimals}f km", metres / 1000.0)
    }

    /**
     * A snapshot of the participant's race as it stands now.
     */
    fun stats(): ParticipantStats = ParticipantStats(this)

    /**
     * The pace line of the participant as it stands now.
     */
    fun paceInfo(): PaceInfo = PaceInfo(stats())

    /**
     * The live tracking state: paused while the participant pauses, active while it races and
     * can be tracked, none otherwise.
     */
    fun trackingStatus(): TrackingStatus = when {
        state == ParticipantState.PAUSED -> TrackingPaused
        state.raceState == RaceState.DURING && isTrackable -> TrackingActive
        else -> TrackingNone
    }

    /**
     * How far the participant has come, measured from [start] (its actual or scheduled start).
     */
    fun progressAt(start: ZonedDateTime?): ParticipantProgress = ParticipantProgress(this, start)

    /**
     * How far the participant has come, measured from its start.
     */
    fun progress(): ParticipantProgress = progressAt(actualStart ?: startTime ?: scheduledStart)

    /** The same as [progress], as the live progress rings poll it. */
    fun raceProgress(): ParticipantProgress = progress()

    /** The same as [progress], as the timeline's participant cards poll it. */
    fun progressInfo(): ParticipantProgress = progress()

    /**
     * The status line under the participant: while racing the distance covered of the race
     * distance ("12.3 km of 42.2 km"), once finished "Finished" with the race distance; empty
     * before the start and for the other ends of a race.
     */
    fun statusText(): String {
        val context = AppContext.application
        val raceDistance = race?.distance?.takeIf { it > 0.0 }?.let { formatKilometres(context, it) }
        return when {
            state.raceState == RaceState.DURING ->
                context.getString(R.string.general_participant_status_during, formatDistance(context, 1), raceDistance.orEmpty())
            state == ParticipantState.FINISHED || state == ParticipantState.AFTER ->
                context.getString(R.string.general_participant_status_after_finished, raceDistance ?: formatDistance(context, 1))
            else -> ""
        }
    }

    /**
     * The title of the race finish dialog: the participant's race time.
     */
    fun finishTitle(): String = formatTime()

    /**
     * One line to share the participant's result by: its name, race and race time, the ones that
     * are known.
     */
    fun toShareSummary(): String =
        listOfNotNull(displayName().takeIf { it.isNotEmpty() }, race?.name?.takeIf { it.isNotEmpty() }, formatTime().takeIf { it.isNotEmpty() })
            .joinToString(" · ")

    private fun formatKilometres(context: Context, metres: Double): String =
        String.format(context.resources.configuration.locales[0], "%.1f km", metres / 1000.0)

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
