/*
 * Applies a map setting chosen by the user to the tracking fragment, then calls onChanged. Kind
 * sets the type p1 must have, and a mismatch throws ClassCastException. View modes go to the view
 * model. Map types are stored on the fragment and applied to mMap when it exists. Features are
 * toggled in the fragment's feature set, and each feature's side effect is started or stopped to
 * match. Every branch ends with onChanged, so the caller can refresh.
 */
package app.tracking

import nu.veldezo.event_core.feature.tracking.MapFeatures
import nu.veldezo.event_core.feature.tracking.MapType
import nu.veldezo.event_core.feature.tracking.MapViewMode
import nu.veldezo.event_core.feature.tracking.TrackingMapFragment
import util.TaskRunnable

// kind 0 handles map view modes, 1 map types, any other value map feature toggles
class MapSettingsHandler(
    private val fragment: TrackingMapFragment,
    private val onChanged: () -> Unit,
    private val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val mode = p1 as MapViewMode
                fragment.trackingViewModel().setMapViewMode(mode)
                onChanged()
            }

            1 -> {
                val type = p1 as MapType
                fragment.mapType = type
                // When mMap is null only the stored mapType changes, and the map is not updated.
                fragment.mMap?.let {
                    when (type) {
                        MapType.STANDARD -> it.m(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL)
                        MapType.SATELLITE -> it.m(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE)
                        MapType.HYBRID -> it.m(com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID)
                    }
                }
                onChanged()
            }

            else -> {
                val mutedAudioController = fragment.mutedAudioController
                val featureState = p1 as MapFeatures
                val features = fragment.features
                // Each call flips membership: a feature that is present is removed, and one that
                // is absent is added. The branches below read the new state back from the set.
                if (features.contains(featureState)) {
                    features.remove(featureState)
                } else {
                    features.add(featureState)
                }

                when (featureState) {
                    MapFeatures.TRAFFIC -> fragment.mMap?.t(features.contains(MapFeatures.TRAFFIC))
                    MapFeatures.WIND -> {
                        val windTracker = fragment.windTracker()
                        val enabled = features.contains(MapFeatures.WIND)
                        val handler = windTracker.handler
                        // The enabled flag is set before start or stop runs.
                        windTracker.enabled = enabled
                        if (enabled) {
                            windTracker.start()
                            // nextInt(25000) returns 0 to 24999, so the first delayed task runs
                            // 5000 to 29999 ms after enabling.
                            val delayMillis = windTracker.random.nextInt(25000) + 5000L
                            val runnable = TaskRunnable(1, windTracker)
                            // Kept so that disabling can withdraw this runnable before it fires.
                            windTracker.pendingRunnable = runnable
                            handler.postDelayed(runnable, delayMillis)
                        } else {
                            windTracker.stop()
                            val pending = windTracker.pendingRunnable
                            if (pending != null) {
                                // Without this removal, a task queued before disabling would still
                                // run after the tracker stops.
                                handler.removeCallbacks(pending)
                            }
                            windTracker.pendingRunnable = null
                        }
                    }

                    // Passes MUTED while the feature is on and null once it is off.
                    MapFeatures.MUTED -> mutedAudioController.value.setFeature(
                        if (features.contains(MapFeatures.MUTED)) MapFeatures.MUTED else null
                    )
                }

                onChanged()
            }
        }
    }
}
