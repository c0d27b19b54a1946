/*
 * Keys that identify event filter and sort settings.
 */
package nu.veldezo.event_core.feature.events_filter_map.filter

enum class EventFilterKey {
    QUERY,
    SPORT,
    DATE,
    COUNTRY,
    DISTANCE,
    STATE,
    RADIUS,

    // Sort
    SORT_BY,
    SORT_DESCENDING
}
