package nu.veldezo.event_core.data.model

/**
 * Where the app starts: the timeline of a known event, the events list or the events overview.
 */
sealed class StartupState {

    data class EventApp(val event: Event) : StartupState()

    data object EventListStartup : StartupState()

    data object EventsOverviewStartup : StartupState()
}
