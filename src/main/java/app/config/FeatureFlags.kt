package app.config

import nu.veldezo.event_core.global.Feature
import java.util.Collections
import java.util.EnumSet

/**
 * The features that are on: those of the current event, as changed in the features settings. The
 * current-event holder fills the set when an event is loaded; the settings toggle adds and removes.
 */
object FeatureFlags {
    @JvmStatic
    val activeFeatures: MutableSet<Feature> = Collections.synchronizedSet(EnumSet.noneOf(Feature::class.java))

    @JvmStatic
    fun isEnabled(feature: Feature): Boolean = feature in activeFeatures

    /** Replaces the active set with [features]. */
    @JvmStatic
    fun setActive(features: Collection<Feature>) {
        synchronized(activeFeatures) {
            activeFeatures.clear()
            activeFeatures.addAll(features.filter { it != Feature.UNKNOWN })
        }
    }
}
