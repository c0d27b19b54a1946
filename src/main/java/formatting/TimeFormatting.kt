package formatting

import java.time.Duration
import java.util.Locale

/**
 * The duration as h:mm:ss, for example 1 h 2 min 5 s as "1:02:05"; a negative one as 0:00:00.
 */
fun Duration.toTimeString(): String {
    val seconds = maxOf(0L, this.seconds)
    return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
