package configuration

import android.app.Application
import app.AppContext

/**
 * Hooks the app's process-wide callbacks into the running application (AppContext.application,
 * which is set before this runs at start).
 */
object AppConfigurator {
    /** Has [callbacks] told of every activity's lifecycle from now on. */
    @JvmStatic
    fun configure(callbacks: Application.ActivityLifecycleCallbacks) {
        AppContext.application.registerActivityLifecycleCallbacks(callbacks)
    }
}
