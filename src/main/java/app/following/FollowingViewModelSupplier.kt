/*
 * Returns, on each call, the host activity's view-model store, creation extras or factory, chosen
 * by kind, so view models can be scoped to the activity.
 */
package app.following

import kotlin.jvm.internal.Lambda
import nu.veldezo.event_core.feature.following.FollowingFragment

class FollowingViewModelSupplier(val fragment: FollowingFragment, val kind: Int) :
    Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        // Any kind outside 0 to 2 returns the fragment itself.
        return when (kind) {
            0 -> {

                fragment.requireActivity().viewModelStore
            }
            1 -> {

                fragment.requireActivity().defaultViewModelCreationExtras
            }
            2 -> {

                fragment.requireActivity().defaultViewModelProviderFactory
            }
            else -> fragment
        }
    }
}
