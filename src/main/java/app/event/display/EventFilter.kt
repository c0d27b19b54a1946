package app.event.display

import android.os.Parcelable
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize
import nu.veldezo.event_core.data.model.RaceState

/**
 * The criteria events are searched with. A null criterion does not filter. The properties below
 * the constructor are the search parameters the event search sends, one for each
 * EventFilterKey.
 */
@Parcelize
data class EventFilter(
    val query: String? = null,
    /** Keys of the event categories (sports) to look for. */
    val categories: List<String>? = null,
    val dateFrom: ZonedDateTime? = null,
    val dateTo: ZonedDateTime? = null,
    /** Race distances to look for, in kilometres. */
    val distances: List<Int>? = null,
    /** False leaves out events that ended before today. */
    val includePast: Boolean = false,
    val location: Location? = null,
    val sorting: Sorting? = null,
    /** Race states the events must be in, such as only those running now. */
    val state: List<RaceState>? = null,
) : Parcelable {

    /** Where events take place: a country code, and a radius in kilometres around the user. */
    @Parcelize
    data class Location(
        val country: String?,
        val radius: Int?,
    ) : Parcelable

    /** The order of the results: the field sorted on, and whether the order is descending. */
    @Parcelize
    data class Sorting(
        val sortBy: String,
        val descending: Boolean,
    ) : Parcelable

    val sport: List<String>? get() = categories

    /** The period from dateFrom to dateTo, or null when neither is set; either end may be open. */
    val dateRange: Pair<ZonedDateTime?, ZonedDateTime?>?
        get() = if (dateFrom == null && dateTo == null) null else Pair(dateFrom, dateTo)

    /** Today, when past events are left out and no period is chosen; otherwise null. */
    val dateAfter: LocalDate?
        get() = if (includePast || dateRange != null) null else LocalDate.now()

    val country: String? get() = location?.country

    val radius: Int? get() = location?.radius

    val distance: List<Int>? get() = distances

    val sortBy: String? get() = sorting?.sortBy

    val sortDesc: Boolean? get() = sorting?.descending
}
