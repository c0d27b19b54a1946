// Stand-in for the Close chat SDK's ChatHost (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

import app.chat.model.ChatMessage
import chatmessages.QueueItem

/** The chat that message rows belong to and turn to for opening links and media. */
interface ChatHost {

    /** Opens the message's url. */
    fun openUrl(chatMessage: ChatMessage)

    /** Opens the chat's pictures in the image viewer at the message's one. */
    fun goToImageViewer(chatMessage: ChatMessage)

    /** Opens the chat's pictures in the image viewer at the photo of the user's queued message. */
    fun goToImageViewer(queueItem: QueueItem)

    /** Plays the message's video in the video viewer. */
    fun goToVideoViewer(chatMessage: ChatMessage)
}
