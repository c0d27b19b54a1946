package app.tracking

/**
 * What the own-tracking panel of the race map shows: the GPS button, the race name (and whether on
 * top), the participant, the data-unavailable notice, the tracking controls, the GPS-disabled
 * notice and the minimised map.
 */
abstract class TrackingState(
    val isShowingGpsButton: Boolean,
    val isShowingRaceName: Boolean,
    val raceNameOnTop: Boolean,
    val displayParticipant: Boolean,
    val isShowingDataUnavailable: Boolean,
    val isShowingControls: Boolean,
    val isShowingGpsDisabled: Boolean,
    val isShowingMinimizedMap: Boolean,
) {
    /** Whether the phone's GPS is on while this state shows. */
    open val gpsEnabled: Boolean = false

    /** The compact layout goes with the minimised map. */
    fun isCompact(): Boolean = isShowingMinimizedMap
}

/** A state in which the own GPS session runs (started or paused). */
interface ActiveTrackingState
