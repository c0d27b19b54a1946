/*
 * Reads and writes AuthToken as a JSON object with the string keys "token" and "refresh_token",
 * both read through one shared String adapter. fromJson collects each key into a local and skips
 * any other key. It builds the token only after the object has ended, so the key order does not
 * matter. toJson writes both keys in a fixed order and refuses a null value.
 */
package nu.veldezo.sportid.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthTokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "refresh_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AuthToken").append(')')
  }

  override fun fromJson(reader: JsonReader): AuthToken {
    var accessToken: String? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName answers 0 for "token", 1 for "refresh_token" and -1 for any other name; a key
      // given twice keeps its last value.
      when (reader.selectName(options)) {
          0 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "accessToken", "token", reader)
          1 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "refreshToken", "refresh_token", reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // A key that is absent throws here, while a key given as JSON null has already thrown inside
    // the loop, so neither token can end up null.
    return AuthToken(
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "token", reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AuthToken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.endObject()
  }
}
