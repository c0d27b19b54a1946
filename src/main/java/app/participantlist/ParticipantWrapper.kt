package app.participantlist

/**
 * A row of a participants list that holds a participant (or another item in its place), and
 * whether it is selected (the race replay's participant choice marks the shown ones).
 */
data class ParticipantWrapper(val participant: Any, val selected: Boolean = false)
