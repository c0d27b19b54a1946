// Stand-in for the Close chat SDK's ChatMessageUuid transfer object (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.model.transfer

/** One chat message's uuid as sent to the chat service. */
data class ChatMessageUuid(val uuid: String)
