package callbacks

/** Told when a user of a chat is picked in the chat's user list. */
fun interface UserSelectedCallback {
    fun onUserSelected(userId: String)
}
