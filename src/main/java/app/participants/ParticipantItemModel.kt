package app.participants

/** A row of a participants list, told apart from the others by the participant's [id]. */
data class ParticipantItemModel(val id: Long)
