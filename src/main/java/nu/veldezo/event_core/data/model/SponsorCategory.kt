package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * A group of an event's sponsors. Stored in the sponsor_category table.
 */
@Entity(tableName = "sponsor_category")
@JsonClass(generateAdapter = false)
data class SponsorCategory(
    @PrimaryKey val id: Long,
    val name: String? = null,
    val sponsors: List<Sponsor> = emptyList(),
)
