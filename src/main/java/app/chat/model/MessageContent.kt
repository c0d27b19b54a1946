package app.chat.model

/** One row of a chat's list. */
abstract class MessageContent

/** The sender of a chat message as a row shows it: the name, and the chat user when the sender is one. */
data class ChatSender(val name: String?, val user: ChatUser?)

/** A user of the chat service, with the avatar picture's URL and version. */
data class ChatUser(val id: String, val name: String?, val avatarUrl: String?, val avatarVersion: Long = 0L)

/**
 * A row showing one chat [message], with what the list decided about its header: whether the
 * message has a [sender] and whether its name, avatar and time are shown (e.g. only on the last
 * of several messages in a row from one sender).
 */
open class ChatMessageContent(
    val message: ChatMessage,
    val sender: ChatSender? = null,
    val showSenderName: Boolean = false,
    val showAvatar: Boolean = false,
    val showTime: Boolean = true,
) : MessageContent() {
    val hasSender: Boolean get() = sender != null

    val chatMessage: ChatMessage get() = message
}
