package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * A ranking of a race; enabled tells whether it can be filtered. Stored in the ranking table, whose
 * status and timing type columns RankingDao reads back.
 */
@Entity(tableName = "ranking")
@JsonClass(generateAdapter = false)
data class Ranking(
    @PrimaryKey val id: Long,
    val raceId: Long,
    val name: String? = null,
    val enabled: Boolean = false,
    val status: RankingStatus = RankingStatus.UNOFFICIAL,
    val timingType: TimingType = TimingType.CHIPTIME,
)
