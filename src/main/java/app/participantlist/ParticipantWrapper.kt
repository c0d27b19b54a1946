package app.participantlist

/** A row of a participants list that holds a participant (or another item in its place). */
data class ParticipantWrapper(val participant: Any)
