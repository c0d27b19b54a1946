package app.converter

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventSettings

/**
 * Room type converter for the columns that are not plain numbers or text: lists, maps and objects
 * as JSON through the app's Moshi (the element type says how), an event's settings, the favourite
 * events, and dates and durations in their ISO text (an instant that is compared in SQL as epoch
 * milliseconds). A null value is a NULL column and back.
 */
@ProvidedTypeConverter
class EventListConverter(private val moshi: Moshi) {

    @TypeConverter
    fun parse(value: String?): EventSettings? = fromJson(value, EventSettings::class.java)

    @TypeConverter
    fun format(value: EventSettings?): String? = toJson(value, EventSettings::class.java)

    @TypeConverter
    fun toEventList(value: String?): List<Event>? = fromJson(value, listOf(Event::class.java))

    @TypeConverter
    fun fromEventList(value: List<Event>?): String? = toJson(value, listOf(Event::class.java))

    fun toJson(value: Any?, type: Type): String? =
        value?.let { moshi.adapter<Any>(type).toJson(it) }

    fun <T> fromJson(value: String?, type: Type): T? =
        value?.let { moshi.adapter<T>(type).fromJson(it) }

    fun fromZonedDateTime(value: ZonedDateTime?): String? = value?.toString()

    fun toZonedDateTime(value: String?): ZonedDateTime? = value?.let(ZonedDateTime::parse)

    fun toEpochMillis(value: ZonedDateTime): Long = value.toInstant().toEpochMilli()

    fun fromEpochMillis(value: Long): ZonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneOffset.UTC)

    fun fromLocalDate(value: LocalDate?): String? = value?.toString()

    fun toLocalDate(value: String?): LocalDate? = value?.let(LocalDate::parse)

    fun fromDuration(value: Duration?): String? = value?.toString()

    fun toDuration(value: String?): Duration? = value?.let(Duration::parse)

    companion object {
        /**
         * The type of a List of the given element type, for toJson and fromJson.
         */
        @JvmStatic
        fun listOf(element: Type): Type = Types.newParameterizedType(List::class.java, element)
    }
}
