package nu.veldezo.event_core.data.model

import android.os.Parcelable
import app.event.display.EventFilter
import kotlinx.parcelize.Parcelize

/**
 * A ready-made choice of the events filter: the filter it applies, and for some presets the
 * category, region or location it stands for. Parcelable, because the filter screen receives one
 * as a navigation argument.
 */
sealed class EventFilterPreset : Parcelable {

    abstract val filter: EventFilter

    companion object {
        /**
         * The presets every filter screen offers.
         */
        fun presets(): List<EventFilterPreset> = listOf(DefaultEventFilterPreset)
    }
}

/**
 * No restriction: the default filter.
 */
@Parcelize
data object DefaultEventFilterPreset : EventFilterPreset() {
    override val filter: EventFilter
        get() = EventFilter()
}

/**
 * The defaults a category preset takes its dates, distances and past flag from.
 */
@Parcelize
data object CategoryDefaultsPreset : EventFilterPreset() {
    override val filter: EventFilter
        get() = EventFilter()
}

/**
 * The events of one category.
 */
@Parcelize
data class CategoryEventFilterPreset(
    val category: String,
    override val filter: EventFilter = EventFilter(),
) : EventFilterPreset()

/**
 * A category as the preset list marks it selected: while the filter holds the category.
 */
@Parcelize
data class CategoryFilterPreset(
    val category: String,
    override val filter: EventFilter = EventFilter(),
) : EventFilterPreset()

/**
 * The events of one region, selected while the filter's region has regionCode.
 */
@Parcelize
data class RegionFilterPreset(
    val regionCode: String,
    override val filter: EventFilter = EventFilter(),
) : EventFilterPreset()

/**
 * The events near a location, which the filter holds.
 */
@Parcelize
data class LocationEventFilterPreset(
    override val filter: EventFilter,
) : EventFilterPreset()

/**
 * The upcoming events.
 */
@Parcelize
data class UpcomingFilterPreset(
    override val filter: EventFilter = EventFilter(),
) : EventFilterPreset()

/**
 * The preset an events filter starts with.
 */
val defaultEventFilterPreset: EventFilterPreset = DefaultEventFilterPreset
