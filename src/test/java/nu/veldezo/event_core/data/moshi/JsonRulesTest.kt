/*
 * Pins down how the app's Moshi reads and writes JSON, using a Moshi built with the same adapters
 * in the same order the doc comment names. The tests cover unknown enum names and their fallbacks,
 * and onboarding steps sent and read as plain numbers. They also cover dates that keep their
 * offset, instants that convert it away, and durations read from three textual forms. The last
 * group covers paged collections with optional pagination and next links.
 */
package nu.veldezo.event_core.data.moshi

import app.json.InstantAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Date
import nl.darkbyte.country_data.moshi.CountryAdapter
import nu.veldezo.event_core.data.model.DynamicOverlayType
import nu.veldezo.event_core.data.model.Icon
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.OnboardingPart
import nu.veldezo.event_core.data.model.PassingTriggerType
import nu.veldezo.event_core.data.model.RankingStatus
import nu.veldezo.event_core.data.model.Sport
import nu.veldezo.event_core.data.model.TimingLoopType
import nu.veldezo.event_core.feature.events_filter_map.filter.DateRange
import nu.veldezo.event_core.global.Feature
import nu.veldezo.shared.data.model.PagedCollection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The JSON rules the app's Moshi rests on, with the adapters app.di.AppProvider adds (index 0), in its order. */
class JsonRulesTest {

    /**
     * Moshi asks its adapters in the order they were added, and the first one that handles a type
     * wins. Keep this order in step with the app's when either changes.
     */
    private val moshi = Moshi.Builder()
        .add(InstantAdapter())
        .add(LocalDateAdapter())
        .add(ZonedDateTimeAdapter())
        .add(DurationAdapter())
        .add(KotlinJsonAdapterFactory())
        .add(CountryAdapter())
        .add(OnboardingPartAdapter())
        .add(Icon::class.java, EnumJsonAdapter.create(Icon::class.java).withUnknownFallback(null).nullSafe())
        .add(Sport::class.java, EnumJsonAdapter.create(Sport::class.java).withUnknownFallback(Sport.UNKNOWN).nullSafe())
        .add(DynamicOverlayType::class.java, EnumJsonAdapter.create(DynamicOverlayType::class.java).withUnknownFallback(DynamicOverlayType.TRACX).nullSafe())
        .add(TimingLoopType::class.java, EnumJsonAdapter.create(TimingLoopType::class.java).withUnknownFallback(TimingLoopType.SPLIT).nullSafe())
        .add(PassingTriggerType::class.java, EnumJsonAdapter.create(PassingTriggerType::class.java).withUnknownFallback(PassingTriggerType.TIMELINE).nullSafe())
        .add(Feature::class.java, EnumJsonAdapter.create(Feature::class.java).withUnknownFallback(Feature.UNKNOWN).nullSafe())
        .add(RankingStatus::class.java, EnumJsonAdapter.create(RankingStatus::class.java).withUnknownFallback(RankingStatus.UNOFFICIAL).nullSafe())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .build()

    @Test
    fun unknownEnumValuesFallBackAsAppProviderSays() {
        val sports = moshi.adapter<List<Sport>>(Types.newParameterizedType(List::class.java, Sport::class.java))
        // "curling" is no Sport name, so it becomes Sport.UNKNOWN. The JSON null element stays
        // null because the adapter is null-safe, so the list has two entries.
        assertEquals(listOf(Sport.UNKNOWN, null), sports.fromJson("[\"curling\", null]"))
        assertNull(moshi.adapter(Icon::class.java).fromJson("\"no-such-icon\""))
        assertEquals(TimingLoopType.SPLIT, moshi.adapter(TimingLoopType::class.java).fromJson("\"no-such-loop\""))
        assertEquals(Feature.UNKNOWN, moshi.adapter(Feature::class.java).fromJson("\"no-such-feature\""))
        assertEquals(RankingStatus.UNOFFICIAL, moshi.adapter(RankingStatus::class.java).fromJson("\"no-such-status\""))
    }

    @Test
    fun onboardingPartsAreStepNumbersInRequestBodies() {
        val body = moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        )
        // OnboardingPart.First goes into a request body as the bare number 1, not as a name or an
        // object.
        assertEquals("{\"onboarded\":1}", body.toJson(mapOf("onboarded" to OnboardingPart.First)))
        // The step sent is the one the event's settings read back.
        assertEquals(OnboardingPart.First, moshi.adapter(EventSettings::class.java).fromJson("{\"onboarded\":1}")!!.onboardingPart)
        val adapter = moshi.adapter(OnboardingPart::class.java)
        assertEquals(OnboardingPart.Second, adapter.fromJson("2"))
        // A step the app does not know yet means every known step is done.
        assertEquals(OnboardingPart.Second, adapter.fromJson("7"))
    }

    @Test
    fun datesKeepTheirOffsetAndInstantsTheirMoment() {
        // The parsed value keeps the +02:00 offset from the text, and writing it back gives the
        // same string.
        val zoned = moshi.adapter(ZonedDateTime::class.java).fromJson("\"2024-05-12T09:30:00+02:00\"")!!
        assertEquals(ZoneOffset.ofHours(2), zoned.offset)
        assertEquals("\"2024-05-12T09:30:00+02:00\"", moshi.adapter(ZonedDateTime::class.java).toJson(zoned))
        // An Instant drops the offset but keeps the moment: 09:30 at +02:00 reads as 07:30Z.
        assertEquals(
            Instant.parse("2024-05-12T07:30:00Z"),
            moshi.adapter(Instant::class.java).fromJson("\"2024-05-12T09:30:00+02:00\"")
        )
        assertEquals(LocalDate.of(1990, 4, 23), moshi.adapter(LocalDate::class.java).fromJson("\"1990-04-23\""))
        // A JSON null reads as a null ZonedDateTime rather than failing.
        assertNull(moshi.adapter(ZonedDateTime::class.java).fromJson("null"))
    }

    @Test
    fun durationsParseFromSecondsIsoAndClockText() {
        val adapter = moshi.adapter(Duration::class.java)
        // 3723.5 seconds is 1 h (3600) + 2 min (120) + 3.5 s. So the number, the ISO text
        // PT1H2M3.5S and the clock text 1:02:03.5 must all give this one Duration.
        val expected = Duration.ofSeconds(3723, 500_000_000)
        assertEquals(expected, adapter.fromJson("3723.5"))
        assertEquals(expected, adapter.fromJson("\"PT1H2M3.5S\""))
        assertEquals(expected, adapter.fromJson("\"1:02:03.5\""))
        // A leading minus on clock text makes the whole duration negative: -0:00:05 is minus five
        // seconds.
        assertEquals(Duration.ofSeconds(-5), adapter.fromJson("\"-0:00:05\""))
        // Whatever form toJson writes, fromJson must read it back to the same value.
        assertEquals(expected, adapter.fromJson(adapter.toJson(expected)))
    }

    @Test(expected = JsonDataException::class)
    fun aMalformedDurationIsADataError() {
        // A non-numeric field in clock text must surface as JsonDataException, not as a number
        // format error.
        moshi.adapter(Duration::class.java).fromJson("\"1:xx:03\"")
    }

    @Test
    fun aPagedCollectionParsesItsItemsAndNextLink() {
        val type = Types.newParameterizedType(PagedCollection::class.java, DateRange::class.java)
        val adapter = moshi.adapter<PagedCollection<DateRange>>(type)
        // The unknown top-level key "extra" is ignored. The item's end is null and its third field
        // reads as false.
        val page = adapter.fromJson(
            """{"items":[{"start":"2024-06-01T00:00:00Z","end":null}],
               "pagination":{"total":21,"links":{"next":"https://api.example/events?page=2"}},"extra":1}"""
        )!!
        assertEquals(listOf(DateRange(ZonedDateTime.parse("2024-06-01T00:00:00Z"), null, false)), page.items)
        assertEquals(21, page.pagination?.total)
        assertEquals("https://api.example/events?page=2", page.pagination?.links?.next)
        // Without a pagination object, or without a next link, there is no further page.
        assertNull(adapter.fromJson("""{"items":[]}""")!!.pagination)
        // Here pagination exists but has no next link, so links.next is null and no further page
        // follows.
        assertNull(adapter.fromJson("""{"items":[],"pagination":{"total":0}}""")!!.pagination!!.links.next)
    }
}
