// Stand-in for the Close chat SDK's ChatScreen (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

import androidx.lifecycle.LifecycleOwner
import app.chat.model.ChatMessage

/** The screen a chat is shown in; message rows observe their data for as long as it lives. */
interface ChatScreen : LifecycleOwner {

    /** Opens the chat's pictures in the image viewer at the message's one. */
    fun goToImageViewer(chatMessage: ChatMessage)
}
