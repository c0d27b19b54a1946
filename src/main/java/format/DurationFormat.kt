package format

import java.time.Duration
import java.util.Locale

/**
 * The duration as h:mm:ss, or h:mm without [includeSeconds]; no duration is an empty text.
 */
fun Duration?.formatDuration(includeSeconds: Boolean): String {
    if (this == null) return ""
    val seconds = maxOf(0L, this.seconds)
    return if (includeSeconds) {
        String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    } else {
        String.format(Locale.ROOT, "%d:%02d", seconds / 3600, seconds % 3600 / 60)
    }
}
