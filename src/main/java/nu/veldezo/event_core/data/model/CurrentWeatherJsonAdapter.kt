/*
 * Converts between a JSON object and a CurrentWeather using Moshi's streaming reader and writer.
 * Reading walks the object once and matches each key against a fixed name table. It decodes the
 * value with a per-type delegate adapter taken from the Moshi instance and parks it in a nullable
 * local. Only after the object is closed are the locals checked and passed to the constructor.
 * Writing emits all twenty keys in the same order as the name table. The name table, the when
 * branches in fromJson and the constructor arguments must be changed together, because a key is
 * tied to its branch only by its position.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrentWeatherJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentWeather>() {
  /**
   * selectName returns a key's zero-based position in this list, or -1 when the key is absent. For
   * example, "humidity" is position 7 and lands in branch 7 of fromJson, so inserting a name
   * shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("asOf", "cloudCover",
      "cloudCoverHighAltPct", "cloudCoverLowAltPct", "cloudCoverMidAltPct", "conditionCode",
      "daylight", "humidity", "name", "precipitationIntensity", "pressure", "pressureTrend",
      "temperature", "temperatureApparent", "temperatureDewPoint", "uvIndex", "visibility",
      "windDirection", "windGust", "windSpeed")

  /**
   * One String delegate serves asOf, name and pressureTrend. The trailing name is the first
   * property it is requested for, and the same instance decodes the other two.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "asOf")

  /**
   * Requested with the primitive double class and reused for all thirteen Double properties.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "cloudCover")

  /**
   * conditionCode is decoded by whatever adapter the Moshi instance supplies for WeatherCondition,
   * so that adapter decides which JSON form is accepted.
   */
  private val weatherConditionAdapter: JsonAdapter<WeatherCondition> =
      moshi.adapter(WeatherCondition::class.java, emptySet(), "conditionCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "daylight")

  /**
   * Shared by uvIndex and windDirection, the two Int properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "uvIndex")

  override fun toString(): String = "GeneratedJsonAdapter(CurrentWeather)"

  /**
   * Reads one JSON object in which keys may arrive in any order. A repeated key keeps its last
   * value, and unknown keys are skipped. Throws JsonDataException when a known key yields null or
   * a required key never appears.
   */
  override fun fromJson(reader: JsonReader): CurrentWeather {
    // Each local stays null until its key is read, which lets the constructor step tell a missing
    // key from a present one.
    var asOf: String? = null
    var cloudCover: Double? = null
    var cloudCoverHighAltPct: Double? = null
    var cloudCoverLowAltPct: Double? = null
    var cloudCoverMidAltPct: Double? = null
    var conditionCode: WeatherCondition? = null
    var daylight: Boolean? = null
    var humidity: Double? = null
    var name: String? = null
    var precipitationIntensity: Double? = null
    var pressure: Double? = null
    var pressureTrend: String? = null
    var temperature: Double? = null
    var temperatureApparent: Double? = null
    var temperatureDewPoint: Double? = null
    var uvIndex: Int? = null
    var visibility: Double? = null
    var windDirection: Int? = null
    var windGust: Double? = null
    var windSpeed: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A matched key has already consumed the name, so each branch reads only the value. The ?:
      // throw rejects a null result at once, reporting the property name and reader path.
      when (reader.selectName(options)) {
        0 -> asOf = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asOf", "asOf",
            reader)
        1 -> cloudCover = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cloudCover",
            "cloudCover", reader)
        2 -> cloudCoverHighAltPct = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cloudCoverHighAltPct", "cloudCoverHighAltPct", reader)
        3 -> cloudCoverLowAltPct = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cloudCoverLowAltPct", "cloudCoverLowAltPct", reader)
        4 -> cloudCoverMidAltPct = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cloudCoverMidAltPct", "cloudCoverMidAltPct", reader)
        5 -> conditionCode = weatherConditionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("conditionCode", "conditionCode", reader)
        6 -> daylight = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daylight",
            "daylight", reader)
        7 -> humidity = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidity",
            "humidity", reader)
        8 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        9 -> precipitationIntensity = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("precipitationIntensity", "precipitationIntensity", reader)
        10 -> pressure = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pressure",
            "pressure", reader)
        11 -> pressureTrend = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pressureTrend", "pressureTrend", reader)
        12 -> temperature = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temperature", "temperature", reader)
        13 -> temperatureApparent = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("temperatureApparent", "temperatureApparent", reader)
        14 -> temperatureDewPoint = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("temperatureDewPoint", "temperatureDewPoint", reader)
        15 -> uvIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uvIndex",
            "uvIndex", reader)
        16 -> visibility = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
            "visibility", reader)
        17 -> windDirection = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windDirection", "windDirection", reader)
        18 -> windGust = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windGust",
            "windGust", reader)
        19 -> windSpeed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windSpeed",
            "windSpeed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown name and its whole value, including any nested object or array, are
          // consumed, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // The object is closed before validation, so a missing key is reported only after the whole
    // object has been read. For example, JSON lacking "uvIndex" reads to the closing brace and
    // then fails on the uvIndex argument.
    reader.endObject()
    // Arguments are checked in the order written, so when several keys are missing the error names
    // the earliest one, asOf before cloudCover and so on.
    return CurrentWeather(
        asOf = asOf ?: throw Util.missingProperty("asOf", "asOf", reader),
        cloudCover = cloudCover ?: throw Util.missingProperty("cloudCover", "cloudCover", reader),
        cloudCoverHighAltPct = cloudCoverHighAltPct ?: throw
            Util.missingProperty("cloudCoverHighAltPct", "cloudCoverHighAltPct", reader),
        cloudCoverLowAltPct = cloudCoverLowAltPct ?: throw
            Util.missingProperty("cloudCoverLowAltPct", "cloudCoverLowAltPct", reader),
        cloudCoverMidAltPct = cloudCoverMidAltPct ?: throw
            Util.missingProperty("cloudCoverMidAltPct", "cloudCoverMidAltPct", reader),
        conditionCode = conditionCode
                ?: throw Util.missingProperty("conditionCode", "conditionCode", reader),
        daylight = daylight ?: throw Util.missingProperty("daylight", "daylight", reader),
        humidity = humidity ?: throw Util.missingProperty("humidity", "humidity", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        precipitationIntensity = precipitationIntensity ?: throw
            Util.missingProperty("precipitationIntensity", "precipitationIntensity", reader),
        pressure = pressure ?: throw Util.missingProperty("pressure", "pressure", reader),
        pressureTrend = pressureTrend ?: throw Util.missingProperty("pressureTrend", "pressureTrend", reader),
        temperature = temperature ?: throw Util.missingProperty("temperature", "temperature", reader),
        temperatureApparent = temperatureApparent ?: throw
            Util.missingProperty("temperatureApparent", "temperatureApparent", reader),
        temperatureDewPoint = temperatureDewPoint ?: throw
            Util.missingProperty("temperatureDewPoint", "temperatureDewPoint", reader),
        uvIndex = uvIndex ?: throw Util.missingProperty("uvIndex", "uvIndex", reader),
        visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
        windDirection = windDirection ?: throw Util.missingProperty("windDirection", "windDirection", reader),
        windGust = windGust ?: throw Util.missingProperty("windGust", "windGust", reader),
        windSpeed = windSpeed ?: throw Util.missingProperty("windSpeed", "windSpeed", reader)
    )
  }

  /**
   * Always writes all twenty keys in name-table order, since every property is non-null. A null
   * value is refused with NullPointerException rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: CurrentWeather?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("asOf")
    stringAdapter.toJson(writer, value.asOf)
    writer.name("cloudCover")
    doubleAdapter.toJson(writer, value.cloudCover)
    writer.name("cloudCoverHighAltPct")
    doubleAdapter.toJson(writer, value.cloudCoverHighAltPct)
    writer.name("cloudCoverLowAltPct")
    doubleAdapter.toJson(writer, value.cloudCoverLowAltPct)
    writer.name("cloudCoverMidAltPct")
    doubleAdapter.toJson(writer, value.cloudCoverMidAltPct)
    writer.name("conditionCode")
    // The JSON form written here is whatever the WeatherCondition adapter produces, so a round
    // trip depends on that adapter accepting its own output.
    weatherConditionAdapter.toJson(writer, value.conditionCode)
    writer.name("daylight")
    booleanAdapter.toJson(writer, value.daylight)
    writer.name("humidity")
    doubleAdapter.toJson(writer, value.humidity)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("precipitationIntensity")
    doubleAdapter.toJson(writer, value.precipitationIntensity)
    writer.name("pressure")
    doubleAdapter.toJson(writer, value.pressure)
    writer.name("pressureTrend")
    stringAdapter.toJson(writer, value.pressureTrend)
    writer.name("temperature")
    doubleAdapter.toJson(writer, value.temperature)
    writer.name("temperatureApparent")
    doubleAdapter.toJson(writer, value.temperatureApparent)
    writer.name("temperatureDewPoint")
    doubleAdapter.toJson(writer, value.temperatureDewPoint)
    writer.name("uvIndex")
    intAdapter.toJson(writer, value.uvIndex)
    writer.name("visibility")
    doubleAdapter.toJson(writer, value.visibility)
    writer.name("windDirection")
    intAdapter.toJson(writer, value.windDirection)
    writer.name("windGust")
    doubleAdapter.toJson(writer, value.windGust)
    writer.name("windSpeed")
    doubleAdapter.toJson(writer, value.windSpeed)
    writer.endObject()
  }
}
