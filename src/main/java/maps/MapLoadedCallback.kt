package maps

import com.google.android.gms.maps.GoogleMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] once the map has loaded (kind 2: the map screens' setup). */
class MapLoadedCallback(
    private val continuation: Continuation<Unit>,
    @Suppress("unused") private val kind: Int,
) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        continuation.resume(Unit)
    }
}
