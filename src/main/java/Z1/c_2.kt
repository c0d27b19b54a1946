package Z1

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Date helpers. */
object c_2 {
    /** [time] in UTC, written with [pattern]. */
    @JvmStatic
    fun o(pattern: String, time: ZonedDateTime): String =
        time.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(pattern, Locale.ROOT))
}
