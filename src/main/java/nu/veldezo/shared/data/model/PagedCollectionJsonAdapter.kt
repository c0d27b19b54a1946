/*
 * Reads and writes a PagedCollection as a JSON object with an items list and an optional
 * pagination object. The constructor takes Moshi's type arguments and builds an items adapter for
 * a List of the one element type. fromJson gathers both keys and then builds the object directly
 * when pagination was present, or through a reflected constructor that fills defaults from a
 * bitmask when it was absent.
 */
package nu.veldezo.shared.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class PagedCollectionJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<PagedCollection<T>>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "pagination")

  private val listOfTAdapter: JsonAdapter<List<T>>

  private val nullablePaginationAdapter: JsonAdapter<Pagination?> =
      moshi.adapter(Pagination::class.java, emptySet(), "pagination")

  @Volatile
  private var constructorRef: Constructor<PagedCollection<T>>? = null

  init {
    // Moshi hands in the type arguments of PagedCollection<T>; there is exactly one.
    require(types.size == 1) {
      val typesString = types.contentToString()
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size} with values $typesString"
    }
    listOfTAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, types[0]),
        emptySet(), "items")
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PagedCollection").append(')')
  }

  override fun fromJson(reader: JsonReader): PagedCollection<T> {
    var items: List<T>? = null
    var pagination: Pagination? = null
    // Bit 1 is cleared when pagination is read, so its default applies only when the key is absent
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // An explicit null for items throws at once; a missing items key throws only after the
          // object has ended.
          0 -> items = listOfTAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          1 -> {
              pagination = nullablePaginationAdapter.fromJson(reader)
              mask = mask and 2.inv()
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // -3 is -1 with bit 1 cleared, which means pagination was read, so no default is needed and
    // the plain constructor is used.
    if (mask == -3) {
      return PagedCollection(
          items = items ?: throw Util.missingProperty("items", "items", reader),
          pagination = pagination
      )
    }
    // The default-filling constructor is looked up by reflection on first use and cached in the
    // volatile field; mask tells it which parameters to default, here pagination, which becomes
    // null.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PagedCollection<T>> = this.constructorRef
        ?: (PagedCollection::class.java.getDeclaredConstructor(List::class.java,
            Pagination::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            as Constructor<PagedCollection<T>>).also { this.constructorRef = it }
    return localConstructor.newInstance(
        items ?: throw Util.missingProperty("items", "items", reader),
        pagination,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PagedCollection<T>?) {
    // Writing always emits both keys, so a collection without pagination still has a pagination
    // key.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfTAdapter.toJson(writer, value.items)
    writer.name("pagination")
    nullablePaginationAdapter.toJson(writer, value.pagination)
    writer.endObject()
  }
}
