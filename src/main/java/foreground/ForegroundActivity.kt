package foreground

import android.app.Activity

/** The activity in the foreground: set while the main activity is resumed, else null. */
object ForegroundActivity {
    @JvmStatic
    @Volatile
    var current: Activity? = null
}
