package analytics

import enums.TrackingEvent
import events.EventProperties

/** Reports the chat's analytics events. */
fun interface MessageTracker {
    fun track(event: TrackingEvent, properties: EventProperties)
}
