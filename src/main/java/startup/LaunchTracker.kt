package startup

import android.content.Context
import androidx.core.content.edit
import java.time.Instant
import timber.log.Timber

/**
 * Records the app's launches in its own preferences ("launches"): how many there were and when the
 * first and the latest began.
 */
class LaunchTracker(context: Context) {
    private val context = context.applicationContext

    /**
     * Counts one launch that began at [startedAt]. It reads and writes the preferences file, so it
     * runs off the main thread.
     */
    fun trackLaunch(startedAt: Instant) {
        val preferences = context.getSharedPreferences("launches", Context.MODE_PRIVATE)
        val count = preferences.getInt("launch_count", 0) + 1
        val startedAtMillis = startedAt.toEpochMilli()
        preferences.edit(commit = true) {
            putInt("launch_count", count)
            if (!preferences.contains("first_launch")) putLong("first_launch", startedAtMillis)
            putLong("last_launch", startedAtMillis)
        }
        Timber.d("Launch %d started at %s", count, startedAt)
    }
}
