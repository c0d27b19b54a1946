/*
 * Reads and writes ForecastHourlyData as a JSON object with two required keys, hours (a list of
 * HourlyData) and name. fromJson stores each recognised key in a local and skips unknown keys.
 * After endObject it builds the object, failing if either key was absent. toJson writes both keys
 * in that order.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ForecastHourlyDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ForecastHourlyData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hours", "name")

  private val hoursAdapter: JsonAdapter<List<HourlyData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HourlyData::class.java),
          emptySet(), "hours")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Capacity 40 is the exact length of the result: 21 prefix characters, 18 for ForecastHourlyData
   * and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ForecastHourlyData").append(')')
  }

  override fun fromJson(reader: JsonReader): ForecastHourlyData {
    var hours: List<HourlyData>? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // Both keys reject a JSON null here with unexpectedNull. This is separate from the
          // missingProperty check for an absent key, so the two errors report different problems.
          0 -> hours = hoursAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hours", "hours",
              reader)
          1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    return ForecastHourlyData(
        hours = hours ?: throw Util.missingProperty("hours", "hours", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ForecastHourlyData?) {
    if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("hours")
    hoursAdapter.toJson(writer, value.hours)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
