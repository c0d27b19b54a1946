package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.Duration
import java.util.Locale

/**
 * A participant's passing of a timing loop in a race replay: time is the replay time of the
 * passing, speed the metres per second after it, startIndex the point of the race's path at which
 * its timing loop lies.
 */
@JsonClass(generateAdapter = false)
data class ReplayPassing(
    val id: Long,
    val participantId: Long,
    val timingLoopId: Long,
    val timingLoopType: TimingLoopType = TimingLoopType.SPLIT,
    val name: String = "",
    val imageUrl: String? = null,
    val time: Duration = Duration.ZERO,
    val speed: Double = 0.0,
    val startIndex: Int = 0,
) {

    /**
     * The replay time of the passing as h:mm:ss, for example "1:02:05".
     */
    fun label(): String {
        val seconds = time.seconds
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * Up to two initials of the name, upper case.
     */
    fun initials(): String =
        name.split(" ").filter { it.isNotBlank() }.take(2).map { it.first() }.joinToString("")
            .uppercase(Locale.getDefault())
}
