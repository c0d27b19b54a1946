/*
 * Converts the JSON envelope {"currentWeather": {...}} to a CurrentWeatherResponse and back. The
 * inner object is delegated to the CurrentWeather adapter from the same Moshi instance. Other
 * top-level keys are skipped on read and never written.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrentWeatherResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CurrentWeatherResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currentWeather")

  /**
   * Taken from Moshi rather than constructed directly, so the inner object follows whichever
   * CurrentWeather adapter that Moshi instance resolves.
   */
  private val currentWeatherAdapter: JsonAdapter<CurrentWeather> =
      moshi.adapter(CurrentWeather::class.java, emptySet(), "currentWeather")

  override fun toString(): String = "GeneratedJsonAdapter(CurrentWeatherResponse)"

  override fun fromJson(reader: JsonReader): CurrentWeatherResponse {
    var currentWeather: CurrentWeather? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentWeather = currentWeatherAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentWeather", "currentWeather", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body without the currentWeather key, such as {}, fails here with JsonDataException after
    // the object is consumed. A repeated key keeps its last value.
    return CurrentWeatherResponse(
        currentWeather = currentWeather ?: throw Util.missingProperty("currentWeather",
            "currentWeather", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CurrentWeatherResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currentWeather")
    currentWeatherAdapter.toJson(writer, value.currentWeather)
    writer.endObject()
  }
}
