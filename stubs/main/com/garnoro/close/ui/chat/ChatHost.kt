// Stand-in for the Close chat SDK's ChatHost (the vendored chat SDK, com.thecloseapp.close:close-channel, not served).
package com.garnoro.close.ui.chat

/** The chat that message rows belong to and turn to for opening links and media. */
interface ChatHost
