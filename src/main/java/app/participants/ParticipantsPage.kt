package app.participants

import nu.veldezo.event_core.data.model.Participant

/**
 * The participants a list shows so far, with the number of participants over all its pages (the
 * heading counts them).
 */
data class ParticipantsPage(
    val data: List<Participant>,
    val totalItemCount: Int,
)
