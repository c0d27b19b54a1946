package format

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** This time in the device's language, date and time in [style] (e.g. MEDIUM: "12 May 2026, 14:00:00"). */
fun ZonedDateTime.formatDateTime(style: FormatStyle): String =
    format(DateTimeFormatter.ofLocalizedDateTime(style))
