package app.replay

/**
 * The key of a participant's marker (and of the job that moves it) on the race replay map.
 */
data class ReplayMarkerKey(val participantId: Long)
