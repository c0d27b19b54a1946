package app.network.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import okhttp3.ResponseBody
import okio.ByteString.Companion.decodeHex
import retrofit2.Converter

/** Adapter for handling json response bodies */
class JsonResponseBodyConverter(private val adapter: JsonAdapter<Any>) :
    Converter<ResponseBody, Any> {

    companion object {
        private val UTF8_BOM = "EFBBBF".decodeHex()
    }

    override fun convert(value: ResponseBody): Any? {
        val source = value.source()
        return try {
            // A leading UTF-8 byte order mark is not part of the JSON document.
            if (source.rangeEquals(0, UTF8_BOM)) {
                source.skip(UTF8_BOM.size.toLong())
            }
            val reader = JsonReader.of(source)
            val result = adapter.fromJson(reader)
            // Trailing content after the value means the body was not one JSON document.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw JsonDataException("JSON document was not fully consumed.")
            }
            result
        } finally {
            value.close()
        }
    }
}
