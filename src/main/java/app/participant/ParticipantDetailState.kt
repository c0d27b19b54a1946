package app.participant

import android.location.Location
import app.dialog.ParticipantShareLoader
import app.repository.ProfileRepository
import app.tracking.ParticipantPassingInfo
import com.google.android.gms.maps.model.LatLng

/** The user's stored profile. */
fun ProfileRepository.profileLiveData() = observeProfile()

/** A place on a map and the direction (degrees from north) one moves in there. */
data class MapPosition(
    val latLng: LatLng,
    val bearing: Float,
)

/**
 * Where the participant is on its race's course: [ParticipantPassingInfo.timelineDistanceFromStart]
 * metres along it, heading along the course; null while the race has no course.
 */
val ParticipantPassingInfo.position: MapPosition?
    get() {
        val path = participant.race?.coordinates().orEmpty()
        if (path.isEmpty()) return null
        val place = ParticipantShareLoader.locateOnPath(timelineDistanceFromStart, 0, path)
        val from = path[place.index]
        val to = path.getOrNull(place.index + 1) ?: return MapPosition(from, bearing(path.getOrElse(place.index - 1) { from }, from))
        val latLng = LatLng(
            from.latitude + (to.latitude - from.latitude) * place.fraction,
            from.longitude + (to.longitude - from.longitude) * place.fraction,
        )
        return MapPosition(latLng, bearing(from, to))
    }

private fun bearing(from: LatLng, to: LatLng): Float {
    val start = Location("").apply { latitude = from.latitude; longitude = from.longitude }
    val end = Location("").apply { latitude = to.latitude; longitude = to.longitude }
    return start.bearingTo(end)
}
