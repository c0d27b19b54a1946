package dao

import app.chat.model.ChatMessage

/** The chat's stored messages. */
interface ChatMessageDao {
    fun insert(messages: List<ChatMessage>)
}
