package app.dates

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The date part of this time in the device's language, in [style] (e.g. MEDIUM: "12 May 2026"). */
fun ZonedDateTime.formatLocalizedDate(style: FormatStyle): String =
    format(DateTimeFormatter.ofLocalizedDate(style))
