package app.util.common

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** Dates as the screens show them. */
object DateUtils {
    /** The day of [date] in the device's locale and [style]; no date gives an empty text. */
    fun formatDate(date: ZonedDateTime?, style: FormatStyle): String =
        date?.format(DateTimeFormatter.ofLocalizedDate(style)) ?: ""
}
