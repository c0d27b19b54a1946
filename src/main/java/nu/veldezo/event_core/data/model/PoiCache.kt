package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The points of interest of an event as last fetched, stored per event.
 */
@Entity
data class PoiCache(
    @PrimaryKey val eventId: Long,
    val pois: List<Poi> = emptyList(),
)
