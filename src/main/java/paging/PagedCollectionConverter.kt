package paging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.time.DateTimeException
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RankingPagedCollection
import nu.veldezo.shared.data.model.PagedCollection
import nu.veldezo.shared.data.model.Pagination
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads one page of a paged list, {"items": [...], "pagination": {...}}, into type: a
 * PagedCollection<T> or a RankingPagedCollection (a page of participants). An item that does not
 * read as the element type is left out of the page, so one entry the app cannot read does not lose
 * the whole page.
 */
class PagedCollectionConverter(private val type: Type, private val moshi: Moshi) :
    Converter<ResponseBody, Any> {

    constructor(moshi: Moshi, type: Type) : this(type, moshi)

    private val ranking = Types.getRawType(type) == RankingPagedCollection::class.java

    private val itemAdapter: JsonAdapter<Any> = moshi.adapter(
        if (ranking) Participant::class.java else (type as ParameterizedType).actualTypeArguments[0]
    )

    override fun convert(value: ResponseBody): Any = value.use { body ->
        val reader = JsonReader.of(body.source())
        var items: List<Any>? = null
        var pagination: Pagination? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(OPTIONS)) {
                0 -> items = readItems(reader, itemAdapter)
                1 -> pagination = moshi.adapter(Pagination::class.java).fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val pageItems = items ?: throw JsonDataException("Required value 'items' missing at ${reader.path}")
        @Suppress("UNCHECKED_CAST")
        if (ranking) RankingPagedCollection(pageItems as List<Participant>, pagination) else PagedCollection(pageItems, pagination)
    }

    companion object {
        private val OPTIONS = JsonReader.Options.of("items", "pagination")

        /**
         * Reads a JSON array with adapter, leaving out each element the adapter cannot read (missing
         * or mistyped values, unknown enum names, bad dates). Malformed JSON still fails.
         */
        @JvmStatic
        fun <T : Any> readItems(reader: JsonReader, adapter: JsonAdapter<T>): List<T> {
            val items = ArrayList<T>()
            reader.beginArray()
            while (reader.hasNext()) {
                val item = try {
                    adapter.fromJson(reader.peekJson())
                } catch (e: JsonDataException) {
                    null
                } catch (e: DateTimeException) {
                    null
                }
                reader.skipValue()
                if (item != null) items.add(item)
            }
            reader.endArray()
            return items
        }
    }
}
