package app.tracking

import nu.veldezo.shared.data.model.NetworkError

/** One-off events of the own-tracking view model for the race map. */
sealed class TrackingEvent {
    /** A GPS session is stored and started: the GPS tracking service has to run. */
    data object StartGpsService : TrackingEvent()

    /** A tracking request failed. */
    data class Failed(val error: NetworkError?) : TrackingEvent()
}
