package dates

import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime

/** The bounds of the weather forecast the app asks for, in UTC days. */
object DateTimes {
    /** The start of today (UTC). */
    @JvmStatic
    fun forecastStart(): ZonedDateTime = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC)

    /** The start of the day [days] days after today (UTC): the forecast ends there. */
    @JvmStatic
    fun forecastEnd(days: Long): ZonedDateTime = forecastStart().plusDays(days)
}
