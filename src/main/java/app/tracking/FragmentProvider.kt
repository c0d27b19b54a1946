/*
 * Returns either the tracking fragment's arguments bundle (kind 0) or the fragment itself, on
 * demand.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.TrackingMapFragment

// kind 0 returns the fragment's arguments, any other value the fragment itself
class FragmentProvider(private val fragment: TrackingMapFragment, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val bundle = fragment.arguments
                if (bundle != null) {
                    return bundle
                }
                // Callers of kind 0 never get null; a fragment with no arguments fails here.
                throw IllegalStateException("Fragment " + fragment + " has null arguments")
            }

            1 -> return fragment
            else -> return fragment
        }
    }
}
