// Stand-in for the Close chat SDK's Channel (com.thecloseapp.close:close-channel, not served).
package com.thecloseapp.close.channel.sdk

/** A chat channel the user has joined. */
data class Channel(val name: String)
