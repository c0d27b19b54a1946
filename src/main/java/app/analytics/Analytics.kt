package app.analytics

import com.google.android.gms.measurement.internal.C1_2
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's analytics events to Firebase Analytics. The screens and ViewModels reach it
 * under several names ([tracker], [sender], [client], [logger]) and send with several verbs; each one logs
 * the event the same way.
 */
class Analytics(val firebaseAnalytics: FirebaseAnalytics) {

    /** Logs [event] with its parameters. */
    fun logEvent(event: C1_2) {
        firebaseAnalytics.logEvent(event.name, event.params.toBundle())
    }

    fun send(event: C1_2) = logEvent(event)

    fun track(event: C1_2) = logEvent(event)

    fun log(event: C1_2) = logEvent(event)

    fun lifecycleEvent(event: C1_2) = logEvent(event)

    /** Logs a tap on an update of the timeline: its title and the event it belongs to. */
    fun logTimelineClickEventUpdate(title: String, eventId: Long) =
        logEvent(C1_2("timeline_click_event_update", EventParams(eventId, title)))

    val tracker: Analytics
        get() = this

    val sender: Analytics
        get() = this

    val client: Analytics
        get() = this

    val logger: Analytics
        get() = this
}
