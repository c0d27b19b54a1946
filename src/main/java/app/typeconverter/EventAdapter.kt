package app.typeconverter

import androidx.room.ProvidedTypeConverter
import com.squareup.moshi.Moshi

/**
 * Room type converter for the nested objects a row keeps in one text column (an event's settings,
 * a passing's participant and timing loop, a session's race, ...): JSON written and read by the
 * app's Moshi, so a column holds what the API sends for that object. A null object is a NULL
 * column and back.
 */
@ProvidedTypeConverter
class EventAdapter(private val moshi: Moshi) {

    fun <T> toJson(value: T?, type: Class<T>): String? =
        value?.let { moshi.adapter(type).toJson(it) }

    fun <T> fromJson(value: String?, type: Class<T>): T? =
        value?.let { moshi.adapter(type).fromJson(it) }
}
