package durations

import kotlin.time.Duration.Companion.milliseconds

/** Writes a time span the way Kotlin's Duration does, e.g. 10000 ms as "10s". */
object DurationFormatter {

    @JvmStatic
    fun format(millis: Long): String = millis.milliseconds.toString()
}
