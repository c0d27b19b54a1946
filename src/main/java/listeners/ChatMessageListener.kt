package listeners

import app.chat.model.ChatMessage

/** Told when chat messages were saved. */
fun interface ChatMessageListener {
    fun onChatMessagesSaved(messages: List<ChatMessage>)
}
