package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * The timeline's updates in JSON: each object names its kind in "type" ("general", "featured",
 * "participant_started", "participant_finished", "selfie", "partners"), the other keys are the
 * kind's properties.
 */
class ListUpdateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ListUpdate>() {
  @Suppress("UNCHECKED_CAST")
  private val delegate: JsonAdapter<ListUpdate> =
      PolymorphicJsonAdapterFactory.of(ListUpdate::class.java, "type")
          .withSubtype(ListUpdate.General::class.java, "general")
          .withSubtype(ListUpdate.Featured::class.java, "featured")
          .withSubtype(ListUpdate.ParticipantStarted::class.java, "participant_started")
          .withSubtype(ListUpdate.ParticipantFinished::class.java, "participant_finished")
          .withSubtype(ListUpdate.Selfie::class.java, "selfie")
          .withSubtype(ListUpdate.Partners::class.java, "partners")
          .create(ListUpdate::class.java, emptySet(), moshi) as JsonAdapter<ListUpdate>

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ListUpdate").append(')')
  }

  override fun fromJson(reader: JsonReader): ListUpdate? = delegate.fromJson(reader)

  override fun toJson(writer: JsonWriter, value: ListUpdate?) {
    delegate.toJson(writer, value)
  }
}
