/*
 * Reads and writes Pagination as a JSON object with a required total count and an optional links
 * object. fromJson records in bit 1 of a mask whether links was seen; with links present it calls
 * the constructor directly, otherwise it calls a reflected constructor that takes the mask and
 * fills links with its default, an empty Links.
 */
package nu.veldezo.shared.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaginationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pagination>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "links")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val linksAdapter: JsonAdapter<Pagination.Links> =
      moshi.adapter(Pagination.Links::class.java, emptySet(), "links")

  @Volatile
  private var constructorRef: Constructor<Pagination>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Pagination").append(')')
  }

  override fun fromJson(reader: JsonReader): Pagination {
    var total: Int? = null
    var links: Pagination.Links? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // total must be present and non-null: an explicit null throws here, and a missing key
          // throws after the object ends.
          0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          1 -> {
              // links may be absent, which falls back to an empty Links, but an explicit null throws.
              links = linksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links",
                  reader)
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
    // Mask -3 means links was read, and because a null links already threw above, the cast cannot
    // fail.
    if (mask == -3) {
      return Pagination(
          total = total ?: throw Util.missingProperty("total", "total", reader),
          links = links as Pagination.Links
      )
    }
    // The reflected constructor is found on first use and cached in the volatile field, so later
    // reads reuse it.
    val localConstructor: Constructor<Pagination> = this.constructorRef
        ?: Pagination::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Pagination.Links::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        total ?: throw Util.missingProperty("total", "total", reader),
        links,
        mask,
        null
    )
  }

  /**
   * Both keys are always written, links included even when it holds no next URL.
   */
  override fun toJson(writer: JsonWriter, value: Pagination?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("links")
    linksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}
