package app.event.display

/**
 * One point of a race's elevation profile: the elevation in metres at a distance in kilometres
 * from the start.
 */
data class ElevationPoint(
    val distanceKilometers: Double,
    val elevation: Double,
)
