// Stand-in for the Close chat SDK's chat message and queue services (the vendored chat SDK,
// com.thecloseapp.close:close-channel, not served): they read the stand-in's ChatStore.
package com.garnoro.close.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.chat.model.ChatMessage
import chatmessages.QueueItem
import chattypes.TimetableType
import messagetypes.MessageType

/** The chat's messages as the SDK's screens ask for them. */
class ChatMessageService {

    /** The image and video messages of [chatId], oldest first; [sticky] asks for the pinned ones only, which the stand-in has none of. */
    fun getImageAndVideoMessages(chatId: Long, sticky: Boolean): LiveData<List<ChatMessage>> =
        ChatStore.messages(chatId).map { messages ->
            if (sticky) emptyList()
            else messages.filter { it.messageType() == MessageType.IMAGE || it.messageType() == MessageType.VIDEO }
        }
}

/** The user's messages still being sent. */
class QueueService {

    /** The queued messages of [chatId] that carry a photo. */
    fun getQueuedPhotoMessages(chatId: Long): LiveData<List<QueueItem>> =
        ChatStore.queue(chatId).map { items -> items.filter { it.action == TimetableType.ADD_CHAT_MESSAGE_WITH_PHOTO } }
}

/** The items bought through the chat. */
class GetPurchasedItemUseCase {

    /** The items of [types] that the purchased-item message [messageUuid] holds. */
    fun execute(messageUuid: String, types: List<purchase.PurchasedItemType>): LiveData<List<app.chat.model.PurchasedItem>> =
        androidx.lifecycle.MutableLiveData(ChatStore.purchasedItems(messageUuid).filter { it.type in types })
}

/** The chat's users. */
class ChatUserService {

    /** Every user of the channel opened last. */
    fun getUsers(): LiveData<List<app.chat.model.ChatUser>> =
        androidx.lifecycle.MutableLiveData(ChatStore.channel(null)?.let { ChatStore.users(it.chat) }.orEmpty())
}
