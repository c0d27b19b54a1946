package tracking

import com.google.android.gms.maps.model.LatLng
import nu.veldezo.event_core.data.model.TimingLoop

/**
 * What the tracking map draws of a race: its routes, its timing loops and their colours.
 */
data class MapContent(
    val routes: List<List<LatLng>>,
    val timingLoops: List<TimingLoop>,
    val timingLoopColours: List<*>,
)
