package configuration

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appstate.MainActivityHolder
import nu.veldezo.event_core.feature.main.MainActivity

/**
 * Activity lifecycle callbacks the app registers at start; [kind] picks what they keep. Kind 2
 * keeps MainActivityHolder.mainActivity: the main activity from its creation until it is destroyed,
 * so code without a screen of its own (e.g. the token authenticator) can reach its ViewModel.
 */
class ConfigurationProvider(private val kind: Int) : Application.ActivityLifecycleCallbacks {
    init {
        require(kind == 2) { "No activity callbacks of kind $kind" }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) MainActivityHolder.mainActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // A newer main activity may already be held when the old one goes.
        if (MainActivityHolder.mainActivity === activity) MainActivityHolder.mainActivity = null
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
