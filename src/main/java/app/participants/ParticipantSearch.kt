package app.participants

import nu.veldezo.event_core.data.model.Race

/**
 * The participant search the screens share: the race it looks in (id 0 for every race), the text
 * searched for (null before any), and whether it was started from the search screen.
 */
data class ParticipantSearch(
    val race: Race,
    val query: String?,
    val fromSearch: Boolean,
)
