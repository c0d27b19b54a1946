/*
 * Serializes any value to JSON with the given Moshi adapter into an in-memory buffer and returns
 * it as a request body marked as UTF-8 JSON.
 */
package app.network.json

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import retrofit2.Converter

/** Adapter for handling json request bodies */
class JsonRequestBodyConverter(private val adapter: JsonAdapter<Any>) :
    Converter<Any, RequestBody> {

    companion object {
        private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }

    override fun convert(value: Any): RequestBody {
        val writer = Buffer()
        val json = JsonWriter.of(writer)
        adapter.toJson(json, value)
        // Reads the whole buffer, so the body holds the complete JSON output and the buffer is
        // left empty.
        return RequestBody.create(MEDIA_TYPE, writer.readByteString(writer.size))
    }
}
