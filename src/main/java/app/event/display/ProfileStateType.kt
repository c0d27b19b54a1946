package app.event.display

/**
 * The state a profile state button shows when it is not bound to a participant: DEFAULT is its
 * plain look, SIGN_IN asks the user to sign in first.
 */
enum class ProfileStateType {
    DEFAULT,
    SIGN_IN,
}
