// Stand-in for the Close chat SDK's CloseChannelError (com.thecloseapp.close:close-channel, not served).
package com.thecloseapp.close.channel.sdk

/** What went wrong in a chat SDK call; the app only logs it. */
data class CloseChannelError(val message: String)
