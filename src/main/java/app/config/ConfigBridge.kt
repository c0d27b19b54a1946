package app.config

import nu.veldezo.event_core.feature.events_filter_map.filter.EventFilterKey

/**
 * The build's configuration: the event the app is made for (none for the multi-event app) and the
 * optional Facebook SDK ids. Each value can be given at start without a code change through a
 * system property (e.g. `-Dapp.eventId=42` for tests and the start command); otherwise the
 * build's default below applies.
 */
class ConfigBridge {
    /** The configured event's id, or null for the app that lists many events. */
    val eventId: Long? = property("app.eventId")?.toLongOrNull() ?: DEFAULT_EVENT_ID

    val facebookApplicationId: String? = property("app.facebookApplicationId") ?: DEFAULT_FACEBOOK_APPLICATION_ID

    val facebookClientToken: String? = property("app.facebookClientToken") ?: DEFAULT_FACEBOOK_CLIENT_TOKEN

    /**
     * The filters the events filter sheet offers, one page each, in this order (`-Dapp.filters=`
     * takes their names comma-separated).
     */
    val filters: List<EventFilterKey> = property("app.filters")
        ?.split(',')
        ?.mapNotNull { name -> EventFilterKey.entries.firstOrNull { it.name == name.trim() } }
        ?: DEFAULT_FILTERS

    /** Whether the app lists many events rather than being made for one. */
    fun isMultiEvent(): Boolean = eventId == null

    /** The name the app registers under with the backend (e.g. for push tokens). */
    fun appName(): String = property("app.name") ?: eventId?.toString() ?: DEFAULT_APP_NAME

    private fun property(name: String): String? = System.getProperty(name)?.takeIf { it.isNotBlank() }

    companion object {
        val DEFAULT_EVENT_ID: Long? = null
        val DEFAULT_FACEBOOK_APPLICATION_ID: String? = null
        val DEFAULT_FACEBOOK_CLIENT_TOKEN: String? = null
        const val DEFAULT_APP_NAME = "eventapp"
        val DEFAULT_FILTERS: List<EventFilterKey> = listOf(
            EventFilterKey.SPORT,
            EventFilterKey.DATE,
            EventFilterKey.COUNTRY,
            EventFilterKey.DISTANCE,
        )
    }
}
