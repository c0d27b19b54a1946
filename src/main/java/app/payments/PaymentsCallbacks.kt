package app.payments

import app.analytics.Analytics
import com.google.android.gms.measurement.internal.C1_2

/**
 * The analytics of a payments screen (kind tells which one): the DI graph builds one for the
 * billing controller and the sponsors and timeline view models, all reporting through the one
 * Analytics.
 */
class PaymentsCallbacks(
    val analytics: Analytics,
    val kind: Int,
) {
    /** The Analytics the screen's events go to (the timeline's action handler and the partners list read it). */
    val tracker: Analytics
        get() = analytics

    fun log(event: C1_2) = analytics.log(event)

    /** A tap on an update of the timeline: its title and the event it belongs to. */
    fun logTimelineClickEventUpdate(title: String, eventId: Long) =
        analytics.logTimelineClickEventUpdate(title, eventId)
}
