/*
 * Converts DateRange to and from a JSON object with the keys start, end and isPreset, handing each
 * value to an adapter that Moshi supplies for its type. fromJson accepts the keys in any order and
 * skips unknown ones. It requires start, and records in a bit mask which optional keys were read.
 * When both end and isPreset appeared, it calls the primary constructor directly; otherwise it
 * looks up the Kotlin default-argument constructor by reflection and caches it in constructorRef.
 * toJson always writes all three keys in a fixed order.
 */
package nu.veldezo.event_core.feature.events_filter_map.filter

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class DateRangeJsonAdapter(moshi: Moshi) : JsonAdapter<DateRange>() {
    private val options: Options = Options.of("start", "end", "isPreset")

    private val startAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "start")

    private val endAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter<ZonedDateTime?>(ZonedDateTime::class.java, emptySet(), "end")

    private val isPresetAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "isPreset")

    /**
     * Volatile makes a constructor cached by one thread visible to the others; if two threads
     * race, both just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DateRange>? = null

    override fun toString(): String {
        return buildString(31) { append("GeneratedJsonAdapter(DateRange)") }
    }

    override fun fromJson(reader: JsonReader): DateRange {
        var start: ZonedDateTime? = null

        var end: ZonedDateTime? = null

        var isPreset: Boolean = false

        // Every bit starts set, and a set bit tells the default-argument constructor to use the
        // parameter's default. Reading end clears bit 1 and reading isPreset clears bit 2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for start throws here; a start key that is absent is only
                // reported at construction time.
                0 ->
                    start = this.startAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "start",
                            "start",
                            reader
                    )
                1 -> {
                    // A null end still clears its bit, so an explicit null replaces the default
                    // rather than falling back to it.
                    end = this.endAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    isPreset = this.isPresetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isPreset",
                            "isPreset",
                            reader
                    )
                    mask0 = mask0 and (1 shl 2).inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared (the inverse of 6), meaning both optional
        // keys were read and no defaults are needed.
        if (mask0 == 0xFFFFFFF9.toInt()) {
            return DateRange(start ?: throw Util.missingProperty("start", "start", reader), end, isPreset)
        } else {
            val localConstructor: Constructor<DateRange> = this.constructorRef ?: DateRange::class.java.getDeclaredConstructor(ZonedDateTime::class.java, ZonedDateTime::class.java, java.lang.Boolean.TYPE, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter that only the synthetic constructor
            // has.
            return localConstructor.newInstance(start ?: throw Util.missingProperty("start", "start", reader), end, isPreset, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DateRange?) {
        if (value_ == null) {
            throw (NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values."))
        }
        writer.beginObject()
        writer.name("start")
        this.startAdapter.toJson(writer, value_.start)
        writer.name("end")
        this.endAdapter.toJson(writer, value_.end)
        writer.name("isPreset")
        this.isPresetAdapter.toJson(writer, value_.isPreset)
        writer.endObject()
    }
}
