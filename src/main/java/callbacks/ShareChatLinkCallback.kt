package callbacks

/** Told when the chat's link is to be shared. */
fun interface ShareChatLinkCallback {
    fun onShareChatLink()
}
