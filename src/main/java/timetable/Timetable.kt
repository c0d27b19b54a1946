package timetable

import java.util.Date

/** A timetable message's content: its time slots and, when the show sets them, its colours. */
data class Timetable(
    val timeSlots: List<TimeSlot> = emptyList(),
    private val colors: TimetableColors? = null,
) {
    fun colors(): TimetableColors? = colors
}

/** One activity of a timetable and when it begins. */
data class TimeSlot(val beginTime: Date, val name: String?)

/** A timetable's colours, as hex RGB; null leaves the row's own. */
data class TimetableColors(
    val backgroundColor: String? = null,
    val beginTimeColor: String? = null,
    val nameColor: String? = null,
    val separatorColor: String? = null,
    val toggleColor: String? = null,
    val headerColor: String? = null,
    val footerColor: String? = null,
)
