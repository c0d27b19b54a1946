package diagnostics

import android.util.Log

/** The level from which the chat's diagnostics are logged. */
object LogConfig {
    @JvmStatic
    var level: Int = Log.INFO
}
