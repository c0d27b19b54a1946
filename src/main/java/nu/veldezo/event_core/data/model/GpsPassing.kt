/*
 * Records a passing of one participant on one timeline at a given time, with value equality over
 * all three fields.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A GPS passing of a participant on a timeline.
 */
@JsonClass(generateAdapter = true)
class GpsPassing(
  val timelineId: Long,
  val participantId: Long,
  val passingTime: ZonedDateTime,
) {

    override fun hashCode(): Int {
        var result = timelineId.hashCode()
        result = 31 * result + participantId.hashCode()
        result = 31 * result + passingTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "GpsPassing(timeline_id=$timelineId, participant_id=$participantId, passing_time=$passingTime)"
    }

    /**
     * passingTime is compared with ZonedDateTime.equals, which also compares the zone. The same
     * instant stored once with UTC and once with a +02:00 offset therefore makes two passings
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GpsPassing) return false

        if (timelineId != other.timelineId) return false
        if (participantId != other.participantId) return false
        if (passingTime != other.passingTime) return false

        return true
    }

}
