package app.event.display

/**
 * What a share link points at: the screen, the query key that carries the id, the id, and the
 * event the screen belongs to (null outside an event).
 */
data class ProfileShareRequest(
    val screen: String,
    val idKey: String,
    val id: Long,
    val eventId: Long?,
) {
    /**
     * A share request of a kind given by number. Kind 2 is a participant's profile, whose id is
     * the participant id; no other kind is known.
     */
    constructor(kind: Int, id: Long) : this(
        when (kind) {
            2 -> "participant"
            else -> throw IllegalArgumentException("Unknown share request kind $kind")
        },
        "participant_id",
        id,
        null,
    )
}
