package app.network.json

import Di.MediaType
import Di.MediaType.Companion.toMediaType
import Di.RequestBody
import Si.Buffer
import Ta.JsonAdapter
import Ta.JsonUtf8Writer
import Yj.m_2

/** Adapter for handling json request bodies */
class JsonRequestBodyConverter(private val adapter: JsonAdapter<Any>) :
    m_2<Any, RequestBody> {

    companion object {
        private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }

    override fun o(value: Any): RequestBody {
        val writer = Buffer()
        val json = JsonUtf8Writer(writer)
        adapter.toJson(json, value)
        // The whole buffer is read, so the body is the complete JSON written as UTF-8, matching
        // the declared charset.
        return RequestBody.create(MEDIA_TYPE, writer.readByteString(writer.size))
    }
}
