package app.analytics

/**
 * The parameters of an analytics event (C1_2): the event's name and the race, each left out when
 * null. Analytics.logEvent reads them as the event's parameters.
 */
class AnalyticsParams(
    val eventName: String? = null,
    val raceId: Long? = null,
)
