/*
 * Reads and writes a GpsPassing as a JSON object with timeline_id, participant_id and
 * passing_time, all three required. fromJson reads the keys in any order into nullable locals.
 * After endObject it builds the object and raises missingProperty for any key that never appeared.
 * toJson writes the keys in declaration order.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class GpsPassingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GpsPassing>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timeline_id", "participant_id",
      "passing_time")

  /**
   * One Long adapter serves both id keys. Its lookup name only labels error messages and does not
   * tie it to timeline_id.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "timeline_id")

  /**
   * The Moshi instance has to supply an adapter for ZonedDateTime, and the lookup happens when
   * this adapter is constructed. The text format of passing_time is whatever that adapter reads
   * and writes.
   */
  private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "passing_time")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("GpsPassing").append(')')
  }

  override fun fromJson(reader: JsonReader): GpsPassing {
    var timelineId: Long? = null
    var participantId: Long? = null
    var passingTime: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // A JSON null id is rejected at once instead of defaulting to 0.
          0 -> timelineId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeline_id",
              "timeline_id", reader)
          1 -> participantId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("participant_id", "participant_id", reader)
          2 -> passingTime = zonedDateTimeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("passing_time", "passing_time", reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    return GpsPassing(
        timelineId = timelineId ?: throw Util.missingProperty("timeline_id", "timeline_id", reader),
        participantId = participantId ?: throw Util.missingProperty("participant_id", "participant_id",
            reader),
        passingTime = passingTime ?: throw Util.missingProperty("passing_time", "passing_time", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GpsPassing?) {
    if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("timeline_id")
    longAdapter.toJson(writer, value.timelineId)
    writer.name("participant_id")
    longAdapter.toJson(writer, value.participantId)
    writer.name("passing_time")
    zonedDateTimeAdapter.toJson(writer, value.passingTime)
    writer.endObject()
  }
}
