package app.event.display

/**
 * Short description of a race shown on the tracking map: its name, the place name of its first
 * coordinate (null when it could not be resolved) and its description text.
 */
data class RaceSummary(
    val raceId: Long,
    val name: String?,
    val location: String?,
    val description: String?,
)
