package ui.shop

import android.view.View
import app.chat.model.ChatMessageContent

/** Binds one kind of chat message into the detail sheet's view (chat_item). */
interface ChatItemBinder {
    fun bind(view: View, chatMessageContent: ChatMessageContent)
}
