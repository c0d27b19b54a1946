package nu.veldezo.sportid.data.model

/**
 * A message of an account call for the screen's notice: why a call failed, or what a call did
 * (e.g. that the password reset e-mail was sent).
 */
data class AccountMessage(val message: String)
