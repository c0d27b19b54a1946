package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * An entry of a race's timetable.
 */
@JsonClass(generateAdapter = false)
data class TimetableItem(
    val id: Long,
    val title: String? = null,
    val time: ZonedDateTime? = null,
)
