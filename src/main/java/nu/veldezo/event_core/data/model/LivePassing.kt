package nu.veldezo.event_core.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass
import java.time.Duration
import java.time.ZonedDateTime

/**
 * A participant passing a timing loop live: when, at what speed (metres per second) and with what
 * reporting delay.
 */
@Entity
@JsonClass(generateAdapter = false)
data class LivePassing(
    @PrimaryKey val id: Long,
    val participant: Participant,
    val timingLoop: TimingLoop,
    val timestamp: ZonedDateTime,
    val speed: Double = 0.0,
    val delay: Duration? = null,
)
