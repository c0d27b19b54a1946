package app.event.display

/**
 * Entries may be null, so anything reading items must handle missing entries.
 */
data class TimetableCache(
    val raceId: Long,
    val items: List<TimetableDiff?>
)
