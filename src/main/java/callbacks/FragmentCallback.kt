package callbacks

import nu.veldezo.event_core.feature.profile.ProfileFragment

/** A screen's callback without arguments; kind 13: the profile was refreshed after signing in, so its screen is chosen anew. */
class FragmentCallback(val kind: Int, val fragment: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            13 -> (fragment as ProfileFragment).showProfile()
        }
    }
}
