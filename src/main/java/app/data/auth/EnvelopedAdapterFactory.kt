/*
 * Unwraps and wraps values inside a "data" envelope: create returns an adapter only when the
 * requested annotations include Enveloped, and delegates the value itself to Moshi's adapter for
 * the same type with the other annotations. Reading takes the "data" field and skips the rest;
 * writing emits only that field.
 */
package app.data.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import nu.veldezo.shared.data.network.Enveloped

/**
 * Moshi adapters for the account calls marked [Enveloped]: their answer wraps the value in an
 * object under "data" ({"data": {...}}); other fields of the envelope are skipped.
 */
object EnvelopedAdapterFactory : JsonAdapter.Factory {
    private const val KEY = "data"

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // A null here means Enveloped is absent, so Moshi tries the next factory.
        val rest = Types.nextAnnotations(annotations, Enveloped::class.java) ?: return null
        val inner = moshi.adapter<Any?>(type, rest)
        return object : JsonAdapter<Any?>() {
            override fun fromJson(reader: JsonReader): Any? {
                var value: Any? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    // With no "data" field the result is null; if the field repeats, the last
                    // value wins.
                    if (reader.nextName() == KEY) value = inner.fromJson(reader) else reader.skipValue()
                }
                reader.endObject()
                return value
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                writer.beginObject().name(KEY)
                inner.toJson(writer, value)
                writer.endObject()
            }
        }
    }
}
