package app.profile2

/**
 * What connecting a start number to the profile came to (the start number sheet shows it).
 */
sealed interface ConnectOutcome

/** The profile has a start number for the event but no participant is linked to it yet. */
data object NeedsStartNumber : ConnectOutcome

/** The profile neither has a participant nor a start number: nothing changed. */
data object Unmodified : ConnectOutcome

/** The server refused the start number: 409 (claimed by another profile) or 422 (unknown). */
data class ConnectFailure(val code: Int) : ConnectOutcome

/** The profile was fetched anew. */
data object ProfileReady : ConnectOutcome
