// Stand-in for the Close chat SDK's ChatMessageApiFacade (the vendored chat SDK, com.thecloseapp.close:close-channel, not served):
// the chat service can't be reached here, so every request ends in its failure callback.
package com.garnoro.close.api.facade

import com.garnoro.close.model.transfer.AllMarkChatMessageUuids
import java.io.IOException

open class ChatMessageApiFacade {

    /** Would send a photo message; [success] would get the uuid the service gives it. */
    open fun addChatMessageWithPhoto(
        chatId: Long,
        simpleAppUserId: String,
        messageText: String,
        uuid: String,
        success: (String?) -> Unit,
        failure: (Any?) -> Unit,
    ) {
        failure(unreachable())
    }

    /** Would send a text message; [success] would get the uuid the service gives it. */
    open fun addChatMessage(
        chatId: Long,
        messageText: String,
        uuid: String,
        success: (String?) -> Unit,
        failure: (Any?) -> Unit,
    ) {
        failure(unreachable())
    }

    /** Would tell the service which messages arrived. */
    open fun markChatMessagesAsReceived(
        chatMessageUuids: AllMarkChatMessageUuids,
        success: () -> Unit,
        failure: () -> Unit,
    ) {
        failure()
    }

    private fun unreachable() = IOException("The chat service is not available")
}
