// Stand-in for the Close chat SDK's ChatAdapter (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

import android.app.Activity

/** The adapter of one chat's messages, shown in [activity] while it has one. */
abstract class ChatAdapter(private val chatId: Long, val activity: Activity?) : BaseChatAdapter() {

    fun getChatId(): Long = chatId
}
