// Stand-in for the Close chat SDK's AllMarkChatMessageUuids transfer object (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served).
package com.garnoro.close.model.transfer

/** The chat messages to mark as received, by the kind of change that brought them; unset lists stay null. */
class AllMarkChatMessageUuids {
    var insertedChatMessageUuids: List<ChatMessageUuid>? = null
    var updatedChatMessageUuids: List<ChatMessageUuid>? = null
    var deletedChatMessageUuids: List<ChatMessageUuid>? = null
}
