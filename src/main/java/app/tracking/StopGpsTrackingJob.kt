/*
 * Logs the stop click to analytics, then stops tracking, then stops the tracking session for the
 * request, then stops GPS tracking, in that order.
 */
package app.tracking

import com.google.android.gms.measurement.internal.C1_2
import app.analytics.EventProperties
import app.gps.StopTrackingRequest

suspend fun ParticipantDetailViewModel.onStopGpsTrackingClicked(request: StopTrackingRequest) {
        analytics.client.logEvent(C1_2("live_tracking_click_gps_stop", EventProperties()))
        stopTracking()
        trackingSession.stop(request)
        stopGpsTracking()
    }
