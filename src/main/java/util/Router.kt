package util

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import events.tracx.jungfraumarathon.R

/** Opens the app's screens from [fragment], through its NavController. */
class Router(private val fragment: Fragment) {
    /** The edit-profile screens. */
    fun profileEdit() {
        fragment.findNavController().navigate(R.id.navigation_profile_edit)
    }
}

/** The fragment's [Router], made on first use. */
fun Fragment.lazyRouter(): Lazy<Router> = lazy(LazyThreadSafetyMode.NONE) { Router(this) }
