package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass
import nu.veldezo.shared.data.model.Pagination

/**
 * An event's timeline: its items, highlights, shortcuts and updates, and the pagination of the
 * items. Stored in the timeline table per event.
 */
@Entity(tableName = "timeline")
@JsonClass(generateAdapter = false)
data class Timeline(
    @PrimaryKey val eventId: Long = -1L,
    val items: List<Item> = emptyList(),
    val highlights: List<Item> = emptyList(),
    val shortcuts: List<ListShortcut> = emptyList(),
    val updates: List<ListUpdate> = emptyList(),
    val pagination: Pagination? = null,
) {

    /**
     * One entry of a timeline or of its highlights; the timeline adapter shows it as a card.
     */
    @JsonClass(generateAdapter = false)
    data class Item(
        val id: Long,
        val title: String? = null,
        val subtitle: String? = null,
        val imageUrl: String? = null,
        val url: String? = null,
    )

    companion object {
        /**
         * The same timeline with other updates.
         */
        fun withUpdates(timeline: Timeline, updates: List<ListUpdate>): Timeline = timeline.copy(updates = updates)
    }
}
