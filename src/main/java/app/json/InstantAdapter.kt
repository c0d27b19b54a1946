package app.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.OffsetDateTime

/**
 * Reads and writes an Instant as an ISO-8601 string. A string with an offset instead of "Z", such
 * as "2024-05-12T09:30:00+02:00", is read as the same moment in UTC; written values always end in
 * "Z". Moshi reads a JSON null as null without calling this adapter.
 */
class InstantAdapter {
    @FromJson
    fun fromJson(value: String): Instant = OffsetDateTime.parse(value).toInstant()

    @ToJson
    fun toJson(value: Instant): String = value.toString()
}
