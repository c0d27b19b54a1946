package converters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import nu.veldezo.event_core.data.model.CountryCount
import nu.veldezo.event_core.data.model.EventCategoryCollection
import nu.veldezo.event_core.data.model.EventsOverview
import nu.veldezo.event_core.data.model.ListShortcut
import nu.veldezo.event_core.data.model.ListUpdate
import nu.veldezo.event_core.data.model.Shortcut
import nu.veldezo.event_core.data.model.SportCount
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.shared.data.model.Pagination
import okhttp3.ResponseBody
import paging.PagedCollectionConverter.Companion.readItems
import retrofit2.Converter

/**
 * Reads the responses of the app's composite models; kind selects the model: 1 EventsOverview,
 * 2 List<Shortcut>, 3 Shortcut, 4 Timeline. Within their lists an entry that does not read is left
 * out (see PagedCollectionConverter.readItems), so one entry the app cannot show does not lose the
 * screen. A timeline update names its kind in "type" (general, featured, participant_started,
 * participant_finished, selfie, partners); an update of another type is left out.
 */
class ModelConverter(private val moshi: Moshi, private val kind: Int) : Converter<ResponseBody, Any> {

    override fun convert(value: ResponseBody): Any = value.use { body ->
        val reader = JsonReader.of(body.source())
        when (kind) {
            1 -> readEventsOverview(reader)
            2 -> readItems(reader, moshi.adapter(Shortcut::class.java))
            3 -> moshi.adapter(Shortcut::class.java).fromJson(reader)!!
            4 -> readTimeline(reader)
            else -> throw IllegalArgumentException("No model of kind $kind")
        }
    }

    private fun readEventsOverview(reader: JsonReader): EventsOverview {
        var overview = EventsOverview()
        reader.beginObject()
        while (reader.hasNext()) {
            overview = when (reader.selectName(OVERVIEW)) {
                0 -> overview.copy(sports = readItems(reader, moshi.adapter(SportCount::class.java)))
                1 -> overview.copy(countries = readItems(reader, moshi.adapter(CountryCount::class.java)))
                2 -> overview.copy(collections = readItems(reader, moshi.adapter(EventCategoryCollection::class.java)))
                else -> overview.also {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return overview
    }

    private fun readTimeline(reader: JsonReader): Timeline {
        var timeline = Timeline()
        val itemAdapter = moshi.adapter(Timeline.Item::class.java)
        reader.beginObject()
        while (reader.hasNext()) {
            timeline = when (reader.selectName(TIMELINE)) {
                0 -> timeline.copy(items = readItems(reader, itemAdapter))
                1 -> timeline.copy(highlights = readItems(reader, itemAdapter))
                2 -> timeline.copy(shortcuts = readItems(reader, moshi.adapter(ListShortcut::class.java)))
                3 -> timeline.copy(updates = readItems(reader, updateAdapter))
                4 -> timeline.copy(pagination = moshi.adapter(Pagination::class.java).fromJson(reader))
                else -> timeline.also {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return timeline
    }

    /** Reads a ListUpdate by its "type" with the app's Moshi; an unknown type reads as null. */
    @Suppress("UNCHECKED_CAST")
    private val updateAdapter: JsonAdapter<ListUpdate> by lazy {
        ListUpdate.jsonAdapterFactory.create(ListUpdate::class.java, emptySet(), moshi) as JsonAdapter<ListUpdate>
    }

    companion object {
        private val OVERVIEW = JsonReader.Options.of("sports", "countries", "collections")
        private val TIMELINE = JsonReader.Options.of("items", "highlights", "shortcuts", "updates", "pagination")
    }
}
