package app.config

import nu.veldezo.event_core.global.Feature

/**
 * The features that are on. The feature settings add and remove them; Feature.isEnabled reads
 * here.
 */
object FeatureFlags {

    val activeFeatures: MutableSet<Feature> = mutableSetOf()

    fun isEnabled(feature: Feature): Boolean = feature in activeFeatures
}
