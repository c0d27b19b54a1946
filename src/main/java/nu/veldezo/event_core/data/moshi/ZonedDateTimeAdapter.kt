package nu.veldezo.event_core.data.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Reads and writes a ZonedDateTime as an ISO-8601 string, such as "2024-05-12T09:30:00+02:00" or
 * "2024-05-12T07:30:00Z". The zone is kept as the offset the string carries. Moshi reads a JSON
 * null as null without calling this adapter.
 */
class ZonedDateTimeAdapter {
    @FromJson
    fun fromJson(value: String): ZonedDateTime = ZonedDateTime.parse(value)

    @ToJson
    fun toJson(value: ZonedDateTime): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value)
}
