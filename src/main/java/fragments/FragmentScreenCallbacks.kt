package fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import nu.veldezo.event_core.util.Logger

/** Logs each screen (fragment) as it comes to the front and as it goes. */
class FragmentScreenCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        Logger.debug("Screen shown: ${f.javaClass.simpleName}")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        Logger.debug("Screen left: ${f.javaClass.simpleName}")
    }
}
