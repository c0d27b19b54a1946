package util

import app.chat.model.ChatUser

/** The labels of the chat's tickets. */
object TicketLabels {

    /** Who owns the ticket of [userId]: the name of one of the chat's other [members], else the app's user ([you]). */
    @JvmStatic
    fun ownerLabel(members: List<ChatUser>?, userId: String?, you: String): String =
        members?.firstOrNull { it.id == userId }?.name ?: you
}
