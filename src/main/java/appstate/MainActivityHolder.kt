package appstate

import nu.veldezo.event_core.feature.main.MainActivity

/** The main activity while it exists (kept by the app's activity callbacks, see configuration.ConfigurationProvider). */
object MainActivityHolder {
    @JvmStatic
    @Volatile
    var mainActivity: MainActivity? = null
}
