/*
 * Reads and writes a FollowingResponse from the keys linked_participant and participants, passing
 * each value to an adapter from the Moshi instance. fromJson records in a bit mask which
 * parameters it read. If both were read it calls the constructor directly; otherwise it uses the
 * reflective constructor that applies the declared defaults.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FollowingResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("linked_participant",
      "participants")

  private val participantAdapter: JsonAdapter<Participant?> =
      moshi.adapter(Participant::class.java, emptySet(), "linked_participant")

  private val listOfParticipantAdapter: JsonAdapter<List<Participant>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Participant::class.java),
          emptySet(), "participants")

  @Volatile
  private var constructorRef: Constructor<FollowingResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FollowingResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): FollowingResponse {
    var linkedParticipant: Participant? = null
    var participants: List<Participant>? = null
    // Each cleared bit marks a parameter read from the JSON instead of its default
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
              linkedParticipant = participantAdapter.fromJson(reader)
              mask = mask and 1.inv()
          }
          1 -> {
              // A JSON null for participants fails, while an absent key falls back to the
              // empty-list default. A null linked_participant is accepted.
              participants = listOfParticipantAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("participants", "participants", reader)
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
    // Clearing bits 0 and 1 from -1 gives -4, so this holds only when both keys appeared. With
    // only participants present the mask is -3 and the default path runs.
    if (mask == -4) {
      // Every parameter was present, so no defaults are needed
      return FollowingResponse(
          linkedParticipant = linkedParticipant,
          participants = participants as List<Participant>
      )
    }
    // Fill in the missing parameters through the synthetic defaults constructor
    val localConstructor: Constructor<FollowingResponse> = this.constructorRef
        ?: FollowingResponse::class.java.getDeclaredConstructor(Participant::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter. Each set bit in mask makes the constructor
    // ignore the value passed for that parameter: with mask -3, the null linkedParticipant is
    // replaced by its default.
    return localConstructor.newInstance(linkedParticipant, participants, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: FollowingResponse?) {
    if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    writer.beginObject()
    writer.name("linked_participant")
    participantAdapter.toJson(writer, value.linkedParticipant)
    writer.name("participants")
    listOfParticipantAdapter.toJson(writer, value.participants)
    writer.endObject()
  }
}
