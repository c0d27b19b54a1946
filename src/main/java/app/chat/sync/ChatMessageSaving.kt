package app.chat.sync

import app.chat.model.ChatMessage
import model.ActionSource

/**
 * Stores [messages] and tells the repository's listener about them; [source] is what set off the
 * change (e.g. a date picked in a question).
 */
fun ChatMessageRepository.saveMessages(messages: List<ChatMessage>, source: ActionSource) {
    chatMessageDao.insert(messages)
    listener?.onChatMessagesSaved(messages)
}
