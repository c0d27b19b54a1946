/*
 * Reads and writes Pagination.Links, a JSON object whose only known key is next. Unknown keys are
 * skipped, and because next defaults to null no mask or reflected constructor is needed: the
 * object is built directly from whatever was read.
 */
package nu.veldezo.shared.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Pagination_LinksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pagination.Links>() {
  /**
   * selectName returns 0 for the one key here and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("next")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Pagination.Links").append(')')
  }

  override fun fromJson(reader: JsonReader): Pagination.Links {
    var next: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // A missing key and an explicit null both mean there is no next page.
          0 -> next = nullableStringAdapter.fromJson(reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    return Pagination.Links(next = next)
  }

  override fun toJson(writer: JsonWriter, value: Pagination.Links?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The next key is always written, even when there is no next page.
    writer.name("next")
    nullableStringAdapter.toJson(writer, value.next)
    writer.endObject()
  }
}
