package nu.veldezo.event_core.data.model

/**
 * Where a participant is in the race. raceState folds the nine states into the three race phases:
 * running, paused and resumed count as during; finishing, giving up, being disqualified or not
 * starting count as after.
 */
enum class ParticipantState(val raceState: RaceState) {
    BEFORE(RaceState.BEFORE),
    DURING(RaceState.DURING),
    RESUMED(RaceState.DURING),
    PAUSED(RaceState.DURING),
    AFTER(RaceState.AFTER),
    FINISHED(RaceState.AFTER),
    DID_NOT_FINISH(RaceState.AFTER),
    DISQUALIFIED(RaceState.AFTER),
    DID_NOT_START(RaceState.AFTER)
}
