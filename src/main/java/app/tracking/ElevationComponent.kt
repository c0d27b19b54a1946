package app.tracking

/**
 * A page of the tracking map's participant pager: the elevation chart ([ElevationItem]) or one
 * participant's passing info ([ParticipantItem]).
 */
sealed class ElevationComponent
