package nu.veldezo.event_core.data.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import java.math.BigDecimal
import java.time.Duration
import java.time.format.DateTimeParseException

/**
 * Reads a Duration from a number of seconds (fractions allowed, 3723.5 is 1 h 2 min 3.5 s), from an
 * ISO-8601 string such as "PT1H2M3.5S", or from a clock string "h:mm:ss" with optional fraction,
 * such as "1:02:03.5". Writes the ISO-8601 form, which reads back to the same duration. Moshi reads
 * a JSON null as null without calling this adapter.
 */
class DurationAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Duration =
        when (reader.peek()) {
            JsonReader.Token.NUMBER -> ofSeconds(BigDecimal(reader.nextString()))
            JsonReader.Token.STRING -> parse(reader.nextString(), reader)
            else -> throw JsonDataException("Expected a duration but was ${reader.peek()} at path ${reader.path}")
        }

    @ToJson
    fun toJson(value: Duration): String = value.toString()

    private fun parse(text: String, reader: JsonReader): Duration {
        val value = text.trim()
        if (value.startsWith("P") || value.startsWith("-P")) {
            try {
                return Duration.parse(value)
            } catch (e: DateTimeParseException) {
                throw JsonDataException("Invalid duration \"$text\" at path ${reader.path}", e)
            }
        }
        // A leading minus applies to the whole clock value: "-0:00:05" is minus five seconds.
        val negative = value.startsWith("-")
        val parts = value.removePrefix("-").split(":")
        if (parts.size !in 1..3 || parts.any { it.isEmpty() }) {
            throw JsonDataException("Invalid duration \"$text\" at path ${reader.path}")
        }
        try {
            // The last part holds the seconds with any fraction, the parts before it minutes and
            // hours.
            var seconds = BigDecimal(parts.last())
            parts.dropLast(1).reversed().forEachIndexed { index, part ->
                seconds += BigDecimal(part.toLong()).multiply(BigDecimal(if (index == 0) 60 else 3600))
            }
            val duration = ofSeconds(seconds)
            return if (negative) duration.negated() else duration
        } catch (e: NumberFormatException) {
            throw JsonDataException("Invalid duration \"$text\" at path ${reader.path}", e)
        }
    }

    private fun ofSeconds(seconds: BigDecimal): Duration {
        val whole = seconds.setScale(0, java.math.RoundingMode.FLOOR)
        val nanos = seconds.subtract(whole).movePointRight(9).toLong()
        return Duration.ofSeconds(whole.longValueExact(), nanos)
    }
}
