package nu.veldezo.event_core.feature.shortcut

/** The query id of a shortcut that is no longer among the event's stored shortcuts. */
object RemovedShortcutQueryId
