package newsletter

/**
 * The outcome of a newsletter sign-up, for the dialog the activity shows: the address the
 * newsletter goes to, and whether the sign-up went through.
 */
data class EmailPreferences(
    val email: String?,
    val subscribed: Boolean,
)
