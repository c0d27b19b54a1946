// Stand-in for the Close chat SDK's ChatAdapter (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

/** The adapter of one chat's messages. */
abstract class ChatAdapter(private val chatId: Long) : BaseChatAdapter() {

    fun getChatId(): Long = chatId
}
