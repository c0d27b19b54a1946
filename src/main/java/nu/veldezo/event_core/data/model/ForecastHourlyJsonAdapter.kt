/*
 * Unwraps a JSON object whose only recognised key, forecastHourly, holds the ForecastHourlyData,
 * and wraps it the same way on write. The inner value goes to whatever adapter the Moshi instance
 * supplies for ForecastHourlyData. The key is required and may not be null.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ForecastHourlyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ForecastHourly>() {
  /**
   * The key is matched exactly as written, in camelCase, so a key spelled forecast_hourly would be
   * skipped as unknown and parsing would then fail with missingProperty.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("forecastHourly")

  private val forecastHourlyDataAdapter: JsonAdapter<ForecastHourlyData> =
      moshi.adapter(ForecastHourlyData::class.java, emptySet(), "forecastHourly")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ForecastHourly").append(')')
  }

  override fun fromJson(reader: JsonReader): ForecastHourly {
    var forecastHourly: ForecastHourlyData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> forecastHourly = forecastHourlyDataAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("forecastHourly", "forecastHourly", reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // Skipping both the name and the value keeps the reader aligned, so other keys in
              // the response are ignored instead of breaking the parse.
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    return ForecastHourly(
        forecastHourly = forecastHourly ?: throw Util.missingProperty("forecastHourly",
            "forecastHourly", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ForecastHourly?) {
    if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("forecastHourly")
    forecastHourlyDataAdapter.toJson(writer, value.forecastHourly)
    writer.endObject()
  }
}
