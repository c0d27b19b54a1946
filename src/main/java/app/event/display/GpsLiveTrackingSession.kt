/*
 * Describes one GPS live-tracking session: its own id and participant id, the race and last
 * passing (either may be null), the tracking service type and the session state.
 */
package app.event.display

import nu.veldezo.event_core.data.model.GpsSessionState
import nu.veldezo.event_core.data.model.Race
import nu.veldezo.event_core.gps_tracking.GpsTrackingService
import nu.veldezo.event_core.gps_tracking.LastGpsPassing

data class GpsLiveTrackingSession(
    val id: Long,
    val participantId: Long,
    val race: Race?,
    val lastPassing: LastGpsPassing?,
    val serviceType: GpsTrackingService.Type,
    val state: GpsSessionState,
)
