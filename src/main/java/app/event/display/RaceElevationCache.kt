/*
 * Holds elevation points for one race id along with a Long timestamp.
 */
package app.event.display

data class RaceElevationCache(
    val raceId: Long,
    val elevationData: List<ElevationPoint>,
    val timestamp: Long,
)
