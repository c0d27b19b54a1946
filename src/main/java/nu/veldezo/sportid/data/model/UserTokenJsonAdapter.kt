/*
 * Reads and writes UserToken as a JSON object whose "auth_token" key holds a nested token object.
 * The nested object goes through the AuthToken adapter Moshi hands out, so the "token" and
 * "refresh_token" rules apply inside it. Any other key at this level is skipped.
 */
package nu.veldezo.sportid.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserTokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("auth_token")

  private val authTokenAdapter: JsonAdapter<AuthToken> = moshi.adapter(AuthToken::class.java, emptySet(), "authToken")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserToken").append(')')
  }

  override fun fromJson(reader: JsonReader): UserToken {
    var authToken: AuthToken? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> authToken = authTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken", "auth_token", reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // An absent "auth_token" throws here; one given as JSON null has already thrown while reading,
    // so a UserToken is only built with a parsed token.
    return UserToken(
        authToken = authToken ?: throw Util.missingProperty("authToken", "auth_token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserToken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auth_token")
    authTokenAdapter.toJson(writer, value.authToken)
    writer.endObject()
  }
}
