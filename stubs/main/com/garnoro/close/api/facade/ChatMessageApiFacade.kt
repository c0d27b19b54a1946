// Stand-in for the Close chat SDK's ChatMessageApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// the chat service is the stand-in's in-memory ChatStore: sent messages are stored there, received ones recorded.
package com.garnoro.close.api.facade

import com.garnoro.close.data.ChatStore
import com.garnoro.close.model.transfer.AllMarkChatMessageUuids

open class ChatMessageApiFacade {

    /** Sends a photo message: stored with its text; [success] gets its uuid. */
    open fun addChatMessageWithPhoto(
        chatId: Long,
        simpleAppUserId: String,
        messageText: String,
        uuid: String,
        success: (String?) -> Unit,
        failure: (Any?) -> Unit,
    ) {
        success(ChatStore.addMessage(chatId, messageText, uuid, simpleAppUserId).uuid)
    }

    /** Sends a text message: stored in the chat; [success] gets its uuid. */
    open fun addChatMessage(
        chatId: Long,
        messageText: String,
        uuid: String,
        success: (String?) -> Unit,
        failure: (Any?) -> Unit,
    ) {
        success(ChatStore.addMessage(chatId, messageText, uuid).uuid)
    }

    /** Tells the service which messages arrived: recorded, then [success] runs. */
    open fun markChatMessagesAsReceived(
        chatMessageUuids: AllMarkChatMessageUuids,
        success: () -> Unit,
        failure: () -> Unit,
    ) {
        ChatStore.markReceived(listOfNotNull(
            chatMessageUuids.insertedChatMessageUuids,
            chatMessageUuids.updatedChatMessageUuids,
            chatMessageUuids.deletedChatMessageUuids,
        ).flatten().map { it.uuid })
        success()
    }
}
