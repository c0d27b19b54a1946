/*
 * Reads and writes a Follower as a JSON object with the keys id, first_name, last_name, avatar_url
 * and event_name. fromJson reads the keys in any order into locals and builds the Follower after
 * endObject. Only id is required; the four string keys stay null when they are absent or null.
 * toJson writes all five keys in a fixed order.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FollowerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Follower>() {
  /**
   * The index order here must match the branches in fromJson, where 0 is id and 4 is event_name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name", "last_name",
      "avatar_url", "event_name")

  private val idAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "first_name")

  /**
   * Capacity 30 is the exact length of the result: 21 characters of prefix, 8 for Follower and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Follower").append(')')
  }

  override fun fromJson(reader: JsonReader): Follower {
    var id: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var avatarUrl: String? = null
    var eventName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // A JSON null for id fails here, while an absent id fails later when the Follower is
          // built. A repeated key simply overwrites the earlier value.
          0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          1 -> firstName = stringAdapter.fromJson(reader)
          2 -> lastName = stringAdapter.fromJson(reader)
          3 -> avatarUrl = stringAdapter.fromJson(reader)
          4 -> eventName = stringAdapter.fromJson(reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    return Follower(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        firstName = firstName,
        lastName = lastName,
        avatarUrl = avatarUrl,
        eventName = eventName
    )
  }

  override fun toJson(writer: JsonWriter, value: Follower?) {
    if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("first_name")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("avatar_url")
    stringAdapter.toJson(writer, value.avatarUrl)
    writer.name("event_name")
    stringAdapter.toJson(writer, value.eventName)
    writer.endObject()
  }
}
