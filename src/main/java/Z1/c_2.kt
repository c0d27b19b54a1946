package Z1

import app.tracking.RaceMapData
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

    /** Whether the loaded race [data] has no course to draw. */
    @JvmStatic
    fun C(data: RaceMapData): Boolean = data.race.coordinates().isEmpty()
}
