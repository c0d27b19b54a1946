package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * The filter the user set on a race's rankings: the value selected per filter key. Stored in the
 * ranking_filter table.
 */
@Entity(tableName = "ranking_filter")
@JsonClass(generateAdapter = false)
data class RankingFilter(
    @PrimaryKey val raceId: Long,
    val selections: Map<String, String> = emptyMap(),
)
