package app.chart

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes [continuation] with the map once it is ready (kind 2: the map screens' setup). */
class MapReadyCallback(
    private val continuation: CancellableContinuation<GoogleMap>,
    @Suppress("unused") private val kind: Int,
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        if (continuation.isActive) continuation.resume(map)
    }
}
